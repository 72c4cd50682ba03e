/*
 * Resolves theme colors and applies them to views, spans, drawables and the window navigation bar,
 * forwarding each dynamic operation to an optional bridge delegate. When the delegate is null,
 * methods fall back to resolving the attribute against the view's or context's theme and setting
 * the result directly. Context-based color lookups share one TypedValue buffer, while
 * resolveColor(resId) without a context depends entirely on the delegate. Navigation bar updates
 * pick a themed context by style, read its page background, then set both the bar color and the
 * light-icon flag.
 */
package com.vk.palette

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.vk.core.ui.design.palette.R
import com.vk.core.ui.themes.NavigationBarStyle
import com.vk.core.ui.view.RecoloredDrawable
import com.vk.core.util.ColorUtils
import com.vk.core.util.OsUtil

object VkThemeHelperBase {

    /**
     * Shared scratch buffer for every context-based resolveColor call; its data is read right
     * after resolveAttribute fills it, so calls must not interleave.
     */
    private val typedValue = TypedValue()

    /**
     * While null, every dynamic setter uses its local fallback, isDefaultAppThemeActive reports
     * true and resolveColor(resId) yields black.
     */
    var delegate: VkThemeHelperBridge? = null

    // Theme attribute references are stored as "?<id>" in the attribute value
    private fun parseAttrResId(attrs: AttributeSet, namespace: String, attrName: String): Int {
        val attrId = attrs.getAttributeValue(namespace, attrName)
        // A value like "?123" yields 123; a literal value or a missing attribute yields 0, and
        // non-numeric text after the marker makes toInt throw.
        return if (attrId?.startsWith("?") == true) {
            attrId.replace("?", "").toInt()
        } else {
            0
        }
    }

    @JvmStatic
    fun getColorStateListFromAttr(context: Context, attrResId: Int): ColorStateList =
        ColorStateList.valueOf(resolveColor(context, attrResId))

    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes drawableResId: Int) =
        ContextCompat.getDrawable(context, drawableResId)

    @JvmStatic
    fun getResAutoAttrId(attrs: AttributeSet, attrName: String): Int {
        return parseAttrResId(attrs, "http://schemas.android.com/apk/res-auto", attrName)
    }

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attrResId: Int): Int {
        context.theme.run {
            // resolveRefs is true, so chained references are followed; an unresolvable attribute
            // returns 0, which as a color is fully transparent.
            return if (resolveAttribute(attrResId, typedValue, true)) typedValue.data
            else 0
        }
    }

    @JvmStatic
    fun setDynamicBackgroundColor(view: View, @ColorRes id: Int) {
        // The delegate call returns Unit, so the elvis fallback runs only when no delegate is set.
        delegate?.setDynamicBackgroundColor(view, id) ?: view.setBackgroundColor(
            resolveColor(view.context, id)
        )
    }

    @JvmStatic
    fun updateNavigationBar(window: Window) {
        updateNavigationBarByStyle(window, NavigationBarStyle.DYNAMIC)
    }

    @JvmStatic
    fun updateNavigationBarByStyle(window: Window?, navigationBarStyle: NavigationBarStyle) {
        window?.context?.let { context ->
            val themedContext = when (navigationBarStyle) {
                NavigationBarStyle.LIGHT -> delegate?.getLightThemedContext()
                NavigationBarStyle.DARK -> delegate?.getDarkThemedContext()
                NavigationBarStyle.DYNAMIC -> context
            }
            themedContext?.let { ctx ->
                updateNavigationBarByColor(window, resolveColor(ctx, R.attr.vk_background_page))
            }
        }
    }

    fun getColorSpan(context: Context, @AttrRes colorAttrId: Int): CharacterStyle {
        return ForegroundColorSpan(resolveColor(context, colorAttrId))
    }

    fun isDefaultAppThemeActive(): Boolean {
        return delegate?.isDefaultAppThemeActive() ?: true
    }

    fun setDynamicColorFilter(
        view: ImageView,
        @ColorRes colorRes: Int,
        colorFilter: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP
    ) {
        delegate?.setDynamicColorFilter(view, colorRes, colorFilter)
            ?: view.setColorFilter(resolveColor(view.context, colorRes), colorFilter)
    }

    fun setDynamicImageDrawable(
        imageView: ImageView,
        @DrawableRes drawableRes: Int,
        @AttrRes attrResId: Int
    ) {
        delegate?.setDynamicImageDrawable(imageView, drawableRes, attrResId)
            ?: imageView.run {
                // mutate keeps the tint from spreading to other drawables sharing the same
                // constant state; the non-null assertion throws if the resource cannot be loaded.
                val drawable = ContextCompat.getDrawable(context, drawableRes)!!.mutate()
                DrawableCompat.setTint(drawable, resolveColor(context, attrResId))
                setImageDrawable(drawable)
            }
    }

    @JvmStatic
    fun setDynamicTextColor(view: TextView, @AttrRes attrId: Int) {
        delegate?.setDynamicTextColor(view, attrId) ?: view.setTextColor(resolveColor(view.context, attrId))
    }

    fun Toolbar.setDynamicTitleColor(@AttrRes attrId: Int) {
        delegate?.setDynamicTitleColor(this, attrId)
            ?: setTitleTextColor(resolveColor(context, attrId))
    }

    fun updateNavigationBarByColor(window: Window?, @ColorInt color: Int) {
        window ?: return
        // Below Oreo the requested color is ignored and the bar is painted a fixed black, skipping
        // the light-navigation flag.
        if (!OsUtil.isAtLeastOreo()) {
            window.navigationBarColor = ContextCompat.getColor(window.context, R.color.vk_black)
            return
        }

        val decorView = window.decorView
        val prevUiVisibility = decorView.systemUiVisibility
        var newUiVisibility = prevUiVisibility

        window.navigationBarColor = color
        // A transparent color falls back to the page background to pick the icon tint
        val isLightNavBar = if (color == 0) {
            ColorUtils.isLight(resolveColor(window.context, R.attr.vk_background_page))
        } else {
            ColorUtils.isLight(color)
        }

        // Only the light-navigation bit changes: a light color ORs it in so icons turn dark, while
        // a dark color clears it, leaving all other visibility flags as they were.
        newUiVisibility = if (isLightNavBar) {
            newUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            newUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        decorView.systemUiVisibility = newUiVisibility
    }

    @JvmStatic
    fun getDrawable(
        context: Context,
        @DrawableRes drawableResId: Int,
        @AttrRes tintAttr: Int
    ): Drawable {
        // Unlike the two-argument getDrawable, the result is wrapped with a color resolved from
        // tintAttr at call time.
        return RecoloredDrawable(
            ContextCompat.getDrawable(context, drawableResId),
            resolveColor(context, tintAttr)
        )
    }

    @JvmStatic
    @ColorInt
    fun resolveColor(@AttrRes resId: Int): Int {
        return delegate?.resolveColorByTheme(resId) ?: Color.BLACK
    }
}
