/*
 * Lays out a row as content as wide as this view, followed by buttons on its right, inside a
 * horizontal scroll. Scrolling right by up to the buttons' total width reveals them, and scroll 0
 * hides them. All children sit in one inner row because a horizontal scroll view holds a single
 * child. The content is always inserted before the buttons. onMeasure stretches the content to the
 * view's width on each pass, and callers open and shut the row with the scroll calls below.
 */
package com.vk.superapp.vkpay.checkout.core.ui.swipes

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/** A row whose content slides left to show buttons at its right. */
class ButtonsSwipeView(context: Context) : HorizontalScrollView(context) {

    /**
     * The scroll view's only child; the content and the buttons are its children.
     */
    private val row = LinearLayout(context)
    /**
     * Null until setContentView runs; kept so a later call can take the old content out.
     */
    private var content: View? = null
    /**
     * Kept apart from the row so the buttons can be replaced or summed without touching the
     * content.
     */
    private val rightViews = mutableListOf<View>()

    /** The scroll at which the buttons are hidden. */
    val initialScrollOffset: Int = 0

    /**
     * Sums laid-out widths, so it is 0 before the first layout. With two buttons of 80 px it is
     * 160, the farthest the row can scroll.
     */
    val rightViewsWidth: Int
        get() = rightViews.sumOf { it.width }

    init {
        isHorizontalScrollBarEnabled = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The row wraps its width, so it can grow past this view's width by the buttons' width,
        // which gives the scroll its range.
        super.addView(row, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setContentView(view: View) {
        // Detaches the previous content, so a second call leaves one content view rather than two.
        content?.let(row::removeView)
        content = view
        // Index 0 keeps the content left of any buttons already added; its width is overwritten in
        // onMeasure.
        row.addView(view, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setRightViews(views: List<View>) {
        // The old buttons leave the row before the list is replaced, so the row holds only the new
        // set.
        rightViews.forEach(row::removeView)
        rightViews.clear()
        rightViews.addAll(views)
        // A view can have only one parent, and adding one that still has a parent throws, so each
        // button is first taken from where it was.
        views.forEach { (it.parent as? ViewGroup)?.removeView(it); row.addView(it) }
    }

    /**
     * Removals go to the inner row. A known button also leaves the list, another row child is
     * simply removed, and anything else is ignored.
     */
    override fun removeView(view: View?) {
        if (view != null && rightViews.remove(view)) row.removeView(view) else if (view != null && view.parent === row) row.removeView(view)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The content takes the full width given to this view, e.g. 360 px; with 160 px of buttons
        // the row is 520 px and the buttons start off screen.
        content?.layoutParams?.width = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A view holds one scroll change listener, so each call replaces the one before.
     */
    fun addOnScrollChangeListener(listener: ButtonsSwipeStateListener) = setOnScrollChangeListener(listener)

    /**
     * Jumps to the hidden position at once; smoothResetScroll below animates there instead.
     */
    fun resetScroll() = scrollTo(initialScrollOffset, 0)

    fun smoothResetScroll() = smoothScrollTo(initialScrollOffset, 0)
}
