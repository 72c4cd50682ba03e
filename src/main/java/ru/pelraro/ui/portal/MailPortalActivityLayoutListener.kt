package ru.pelraro.ui.portal

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Lays the portal's coordinator out again when the bottom toolbar changes its size, so snackbars
 * and sheets keep above it.
 */
class MailPortalActivityLayoutListener(private val coordinatorLayout: CoordinatorLayout?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (bottom - top != oldBottom - oldTop) {
            coordinatorLayout?.requestLayout()
        }
    }
}
