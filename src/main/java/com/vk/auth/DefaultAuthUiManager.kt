package com.vk.auth

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.vk.auth.main.VkPhoneSelectorManager

/** How the sign-in kit's screens look for the host: the phone selector, the toolbar picture, the landing logo, the country field. */
open class DefaultAuthUiManager {

    /** The device's phone numbers offered on the phone screen; null offers none. */
    open fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager? = null

    /** The picture in the sign-in screens' toolbar; null shows none. */
    open fun getToolbarPicture(context: Context): Drawable? = null

    /** Sets up the landing screen's logo. */
    open fun updateLandingLogo(logoView: ImageView) = Unit

    /** Whether the phone screen hides its country field. */
    open fun hideCountryFieldOnEnterPhone(): Boolean = false
}
