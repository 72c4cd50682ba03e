/*
 * The calls the name presenter makes on its screen: show or hide the avatar, and lock Continue.
 */
package com.vk.auth.entername

import android.net.Uri
import com.vk.auth.base.AuthView

/** The sign-up's name screen. */
interface EnterNameView : AuthView {
    fun showAvatar(avatarUri: Uri?)
    fun lockContinueButton(lock: Boolean)
}
