/*
 * Sets the window's status bar color and picks light or dark status bar icons by setting or
 * clearing the LIGHT_STATUS_BAR bit in the decor view's system UI flags. Both color setters clear
 * translucent status, turn on system bar background drawing and set the color. They then pick the
 * icons either from the color's luminance or, for a transparent color in applyStatusBarColor, from
 * the caller's flag. Icons only change from API 23 on.
 */
package ru.pelraro.ui.statusbar

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import ru.pelraro.ui.PromoColors

object StatusBarHelper {

    @JvmStatic
    fun setLightStatusBar(window: Window?, isLightStatusBar: Boolean) {
        // A true isLightStatusBar clears the LIGHT_STATUS_BAR bit and false sets it; all other
        // bits in the flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
            var flags = window.decorView.systemUiVisibility
            flags = if (isLightStatusBar) {
                clearFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    /**
     * Only the icon choice uses the fallback; the window still gets the original color. E.g.
     * TRANSPARENT with a white fallback gives luminance 1, above 0.4, so the light-status-bar bit
     * is set.
     */
    private fun resolveColor(color: Int, fallbackColor: Int?) = when {
        color == Color.TRANSPARENT && fallbackColor != null -> fallbackColor
        else -> color
    }

    @JvmStatic
    fun getDefaultStatusBarColor() = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> PromoColors.lollipopDefaultStatusBarColor
        else -> PromoColors.defaultStatusBarColor
    }

    @JvmStatic
    fun setStatusBarColor(
        activity: Activity,
        @ColorInt color: Int,
        @ColorInt fallbackColor: Int? = null
    ) {
        activity.window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            var flags = activity.window.decorView.systemUiVisibility
            statusBarColor = color
            updateStatusBarIcons(activity, resolveColor(color, fallbackColor), flags)
        }
    }

    @JvmStatic
    fun applyStatusBarColor(
        activity: Activity,
        @ColorInt color: Int,
        isLightStatusBar: Boolean
    ) {
        var flags = activity.window.decorView.systemUiVisibility
        activity.window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Transparent has luminance 0, which would always clear the bit, so the caller's
                // flag decides the icons instead.
                if (color == Color.TRANSPARENT) {
                    setLightStatusBar(activity.window, isLightStatusBar)
                } else {
                    updateStatusBarIcons(activity, color, flags)
                }
            } else {
                updateStatusBarIcons(activity, color, flags)
            }
        }
    }

    // Bright backgrounds get dark status bar icons, dark backgrounds get light ones.
    @TargetApi(Build.VERSION_CODES.M)
    private fun updateStatusBarIcons(activity: Activity, @ColorInt color: Int, flags: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var newFlags = flags
            val brightness = ColorUtils.calculateLuminance(color)
            // E.g. mid-grey 0x808080 has luminance about 0.22, so the bit is cleared; white has
            // 1.0 and the bit is set.
            if (brightness > 0.4f) {
                newFlags = newFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                newFlags = clearFlag(newFlags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            }
            activity.window.decorView.systemUiVisibility = newFlags
        }
    }

    /**
     * Clears the bit only when it is set, e.g. flags 0x2010 with flag 0x2000 give 0x0010; an unset
     * bit leaves the flags unchanged.
     */
    private fun clearFlag(flags: Int, flag: Int) = if (flags and flag != 0) {
        flags xor flag
    } else {
        flags
    }

}
