package ru.pelraro.utils

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Pads a view by the system bars' insets on the chosen sides, on top of its own padding.
 */
object InsetsUtils {

    @JvmStatic
    fun applyInsets(view: View, left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        val start = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(
                start[0] + if (left) insets.systemWindowInsetLeft else 0,
                start[1] + if (top) insets.systemWindowInsetTop else 0,
                start[2] + if (right) insets.systemWindowInsetRight else 0,
                start[3] + if (bottom) insets.systemWindowInsetBottom else 0,
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Pads the view on the given sides. */
    @JvmStatic
    fun applyInsets(view: View, sides: Array<Insets>) =
        applyInsets(view, Insets.LEFT in sides, Insets.TOP in sides, Insets.RIGHT in sides, Insets.BOTTOM in sides)

    /** Pads the view on the given sides, on top of its own padding when [keepPadding]. */
    @JvmStatic
    fun applyInsetsToView(view: View, sides: Array<Insets>, keepPadding: Boolean) {
        if (!keepPadding) view.setPadding(0, 0, 0, 0)
        applyInsets(view, sides)
    }
}

/** The sides of a view that the system bars' insets pad. */
enum class Insets { LEFT, TOP, RIGHT, BOTTOM }
