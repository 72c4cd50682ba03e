/*
 * Customizes the auth UI. It creates a phone selector only when enablePhoneSelector is set, shows
 * a tinted connect logo in the toolbar, and hides the landing logo and the country field on the
 * enter-phone screen.
 */
package com.vk.auth.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.vk.auth.DefaultAuthUiManager
import com.vk.auth.client.R
import com.vk.core.extensions.setGone
import com.vk.palette.VkThemeHelperBase

open class VkClientAuthUiManager(
    val uiInfo: VkClientUiInfo,
    private val enablePhoneSelector: Boolean
) : DefaultAuthUiManager() {

    override fun createPhoneSelectorManager(fragment: Fragment): VkPhoneSelectorManager? {
        return if (enablePhoneSelector) VkGooglePhoneSelectorManager(fragment) else null
    }

    override fun getToolbarPicture(context: Context): Drawable? = ContextCompat.getDrawable(
        context,
        R.drawable.vk_ic_vk_connect_logo_20
    )?.let {
        // mutate keeps the tint from spreading to other drawables loaded from the same resource,
        // which share its state.
        it.mutate()
        DrawableCompat.setTint(it, VkThemeHelperBase.resolveColor(context, R.attr.vk_placeholder_icon_foreground_secondary))
        it
    }

    override fun updateLandingLogo(logoView: ImageView) {
        logoView.setGone()
    }

    /**
     * Returning true hides the country field for every instance.
     */
    override fun hideCountryFieldOnEnterPhone(): Boolean {
        return true
    }
}
