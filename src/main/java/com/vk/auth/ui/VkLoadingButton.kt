/*
 * Builds the button in code as a horizontal row of start icon, title, hidden spinner and end icon,
 * in that order. The two icon controllers let callers load images into the icons, and setLoading
 * swaps the title for the spinner and back.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.auth.client.R
import com.vk.core.extensions.resolveColor
import com.vk.core.ui.image.ImageViewController
import com.vk.core.ui.image.VKImageController

/**
 * The kit's wide button: an icon at each end around its title; while loading it shows a spinner
 * in the title's place and takes no taps.
 */
open class VkLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val startIcon = ImageView(context)
    private val endIcon = ImageView(context)
    private val title = TextView(context)
    private val progress = ProgressBar(context)
    private val startIconController = ImageViewController(startIcon)
    private val endIconController = ImageViewController(endIcon)

    var text: CharSequence?
        get() = title.text
        set(value) {
            title.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(context.resolveColor(R.attr.vk_landing_primary_button_background))
        title.setTextColor(context.resolveColor(R.attr.vk_button_primary_foreground))
        title.gravity = Gravity.CENTER
        progress.visibility = GONE
        // The icons and the spinner are 28 dp squares converted to pixels, and toInt truncates: at
        // density 2.75 each is 77 px.
        val icon = (28 * resources.displayMetrics.density).toInt()
        addView(startIcon, LayoutParams(icon, icon))
        // Zero width with weight 1 lets the title take all the width the fixed squares leave, so
        // the end icon stays at the far edge; the GONE spinner takes no space.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(progress, LayoutParams(icon, icon))
        addView(endIcon, LayoutParams(icon, icon))
    }

    fun getStartIconController(): VKImageController<ImageView> = startIconController

    fun getEndIconController(): VKImageController<ImageView> = endIconController

    /**
     * The spinner and the title are never visible together; only the button's own enabled and
     * clickable flags change, not its children's.
     */
    open fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) VISIBLE else GONE
        title.visibility = if (loading) GONE else VISIBLE
        isEnabled = !loading
        isClickable = !loading
    }
}
