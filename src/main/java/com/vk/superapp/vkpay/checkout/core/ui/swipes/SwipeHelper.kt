package com.vk.superapp.vkpay.checkout.core.ui.swipes

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent

/** On release, a swiped row settles fully open when past half of its buttons, else shut. */
class SwipeHelper(@Suppress("UNUSED_PARAMETER") context: Context) {

    @SuppressLint("ClickableViewAccessibility")
    fun attach(view: ButtonsSwipeView) {
        view.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                val swipe = v as ButtonsSwipeView
                v.post { swipe.smoothScrollTo(if (swipe.scrollX > swipe.rightViewsWidth / 2) swipe.rightViewsWidth else swipe.initialScrollOffset, 0) }
            }
            false
        }
    }
}
