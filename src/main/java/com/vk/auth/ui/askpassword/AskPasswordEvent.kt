package com.vk.auth.ui.askpassword

import com.vk.superapp.core.utils.RxBus

/** How an ask-password screen ended, as [askPasswordBus] tells it. */
sealed class AskPasswordEvent

/** The partial token was extended: the user's full token. */
class ValidationDone(val newToken: String) : AskPasswordEvent()

/** Another user signed in instead while the screen was open. */
class ValidationNewUser(val userId: Int, val newToken: String) : AskPasswordEvent()

/** The screen closed with neither. */
object ValidationCancelled : AskPasswordEvent()

/** The outcome of every ask-password screen, published when the screen goes away. */
val askPasswordBus = RxBus<AskPasswordEvent>()
