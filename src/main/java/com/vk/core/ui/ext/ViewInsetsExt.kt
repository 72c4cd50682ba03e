package com.vk.core.ui.ext

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Hands the system window insets to [action] each time they are applied; the view keeps them. */
fun View.onApplyWindowInsets(action: (Rect) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val i = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
        action(Rect(i.left, i.top, i.right, i.bottom))
        insets
    }
}

/** Runs [action] [delayMs] after the view's next layout. */
fun View.runOnLayout(action: () -> Unit, delayMs: Long) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            postDelayed(action, delayMs)
        }
    })
}
