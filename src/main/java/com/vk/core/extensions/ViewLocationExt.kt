package com.vk.core.extensions

import android.graphics.Rect
import android.view.View

/** The view's bounds in screen coordinates. */
fun View.getLocationOnScreenRect(): Rect {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Rect(location[0], location[1], location[0] + width, location[1] + height)
}
