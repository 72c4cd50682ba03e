package com.vk.core.extensions

import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setMarginStart(margin: Int) {
    val lp = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    lp.marginStart = margin
    layoutParams = lp
}

fun View.setPaddingTop(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

fun View.setPaddingBottom(bottom: Int) = setPadding(paddingLeft, paddingTop, paddingRight, bottom)

/** Runs [action] after every layout of the view. */
fun View.doOnEachLayout(action: (View) -> Unit) {
    addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> action(v) }
}

/** Hands the back key (on release) to [action]; its result says whether the key was used. */
fun View.doOnKeyBack(action: () -> Boolean) {
    setOnKeyListener { _, keyCode, event ->
        if (keyCode != KeyEvent.KEYCODE_BACK) false
        else if (event.action == KeyEvent.ACTION_UP) action()
        else true
    }
}

/** A click listener that ignores clicks coming within 400 ms of the last one it took. */
fun View.setOnClickListenerWithLock(listener: (View) -> Unit) {
    var last = 0L
    setOnClickListener { v ->
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 400) {
            last = now
            listener(v)
        }
    }
}

/** Runs [block] now, or after the list's current layout pass when it is laying out. */
fun androidx.recyclerview.widget.RecyclerView.safeUpdateAdapter(block: () -> Unit) {
    if (isComputingLayout) post { block() } else block()
}
