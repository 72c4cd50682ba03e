package com.vk.superapp.vkpay.checkout.feature.success.states

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

/** What a status screen shows: an icon, a title and a text. */
sealed class StatusState(val icon: Icon?, val title: String, val text: String?)

class Icon(@DrawableRes val icon: Int, @AttrRes val tint: Int = 0)

class CustomState(icon: Icon, title: String, text: String) : StatusState(icon, title, text)

class ErrorState(title: String) : StatusState(null, title, null)

class SuccessState(title: String, message: String) : StatusState(null, title, message)

enum class StatusActionStyle { PRIMARY, SECONDARY, TERTIARY }

/** The status screen's button and what it does. */
class ButtonAction(val style: StatusActionStyle, val title: String, val action: () -> Unit)
