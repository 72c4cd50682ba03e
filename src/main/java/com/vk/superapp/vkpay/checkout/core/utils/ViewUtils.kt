/*
 * Measures a view outside a layout pass to learn the height it would take.
 */
package com.vk.superapp.vkpay.checkout.core.utils

import android.view.View

internal object ViewUtils {
    /** The height the view wants at its parent's width. */
    fun getViewHeight(view: View): Int {
        // The width is 0 without a View parent, or before the parent is laid out.
        val parentWidth = (view.parent as? View)?.width ?: 0
        // A known parent width is imposed exactly, so wrapping text is measured as it will be
        // shown; otherwise the width is left unconstrained.
        val widthSpec = if (parentWidth > 0) View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // The height is unconstrained, so the view reports all the height it wants. The call
        // overwrites the view's measured size until the next layout.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return view.measuredHeight
    }
}
