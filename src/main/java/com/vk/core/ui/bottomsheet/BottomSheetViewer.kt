/*
 * Shows a bottom sheet in a window of its own, added through WindowManager, with a dim layer and a
 * separate controls container. Callback supplies the content views, window params, content height
 * and lock policy, and it receives slide, show and hide events. show() adds the root view and,
 * after layout, moves the sheet to the callback's initial state. Any move to STATE_HIDDEN removes
 * the window, which in turn fires onHide. Window insets set the paddings and drive a keyboard
 * check that locks the behaviour while the keyboard is open. After each layout, the peek height
 * follows the content height.
 */
package com.vk.core.ui.bottomsheet

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.ListPopupWindow
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vk.core.extensions.doOnEachLayout
import com.vk.core.extensions.doOnKeyBack
import com.vk.core.extensions.setPaddingBottom
import com.vk.core.extensions.setPaddingTop
import com.vk.core.ui.R
import com.vk.core.ui.bottomsheet.internal.BottomSheetBehaviourExt
import com.vk.core.ui.ext.onApplyWindowInsets
import com.vk.core.ui.ext.runOnLayout
import com.vk.core.util.Screen

class BottomSheetViewer(activity: Activity, private val callback: Callback) {

    private val windowManager: WindowManager = activity.windowManager

    @SuppressLint("InflateParams")
    private val root: View = activity.layoutInflater.inflate(R.layout.modal_viewer_layout, null)

    /**
     * These are the latest insets applied; isKeyboardOpen reads their bottom value.
     */
    private var insets = Rect()

    private val dim: View = root.findViewById(R.id.bv_dim)
    private val sheetContainer: FrameLayout = root.findViewById(R.id.bv_bottom_sheet_container)
    private val controlsContainer: FrameLayout = root.findViewById(R.id.bv_controls)

    /**
     * This starts at 0, so the first layout with a non-zero height always sets peekHeight.
     */
    private var lastContentHeight = 0
    private var heightAnimator: Animator? = null

    /**
     * The latest slideOffset: 1 when expanded, 0 when collapsed and negative on the way to hidden.
     */
    var offset: Float = 0f
        private set

    private var popupWindow: ListPopupWindow? = null

    internal val behaviour: BottomSheetBehaviourExt<View>

    init {
        callback.addContentView(sheetContainer)
        callback.addControlsView(controlsContainer)

        behaviour = BottomSheetBehaviourExt.from(sheetContainer)
        behaviour.isHideable = true
        // The sheet starts hidden; show() later moves it to the callback's initial state.
        behaviour.state = BottomSheetBehavior.STATE_HIDDEN

        root.onApplyWindowInsets {
            insets.set(it)
            controlsContainer.setPaddingTop(it.top)
            sheetContainer.setPaddingTop(it.top)
            // The bottom inset becomes padding only when the IME flag is cleared or no keyboard is
            // detected.
            if (isImFlagCleared() || !isKeyboardOpen()) {
                sheetContainer.setPaddingBottom(it.bottom)
                controlsContainer.setPaddingBottom(it.bottom)
            }

            if (isKeyboardOpen()) {
                // The behaviour is locked only while the root is attached to a window.
                if (root.isAttachedToWindow) {
                    behaviour.isLocked = true
                }
            } else {
                // This restores the callback's lock policy and gives focus back to the root.
                behaviour.isLocked = callback.shouldLockState()
                root.requestFocus()
            }
        }

        root.doOnEachLayout {
            // For example, content 400, extra padding 0 and paddings 24 and 48 give 472.
            val contentHeight = callback.contentHeight() + callback.contentBottomExtraPadding +
                    sheetContainer.paddingBottom + sheetContainer.paddingTop
            if (lastContentHeight != contentHeight) {
                lastContentHeight = contentHeight
                // Any running animation is cancelled first, so that two animators never write
                // peekHeight at once.
                heightAnimator?.cancel()
                if (behaviour.state != BottomSheetBehavior.STATE_COLLAPSED) {
                    behaviour.peekHeight = contentHeight
                } else {
                    // While collapsed, the visible height changes smoothly over 100 ms from the
                    // current peek height.
                    heightAnimator = ValueAnimator.ofInt(behaviour.peekHeight, contentHeight)
                            .setDuration(100L)
                            .apply {
                                addUpdateListener {
                                    behaviour.peekHeight = it.animatedValue as Int
                                }
                                start()
                            }
                }
            }
        }

        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = callback.onShow()
            override fun onViewDetachedFromWindow(v: View) = callback.onHide()
        })

        root.isFocusable = true
        root.isFocusableInTouchMode = true
        root.requestFocus()

        setUpListeners()
    }

    /**
     * A bottom inset above 100dp counts as an open keyboard; smaller insets do not.
     */
    private fun isKeyboardOpen() = insets.bottom > Screen.dp(100)

    // True when the window does not block the input method from showing on top of it
    private fun isImFlagCleared(): Boolean = (root.layoutParams as WindowManager.LayoutParams).run { (flags and WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) == 0 }

    private fun setUpListeners() {
        root.doOnKeyBack {
            // Back first closes a showing popup, then collapses an expanded sheet, and only then
            // hides it.
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            } else if (isExpanded()) {
                collapse()
            } else {
                hide()
            }

            // Returning true consumes the back key in every case.
            true
        }

        dim.setOnClickListener { hide() }

        behaviour.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // The lock is re-read from the callback on every state change.
                behaviour.isLocked = callback.shouldLockState()

                heightAnimator?.cancel()
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Removing the window detaches the root, which fires callback.onHide.
                    windowManager.removeView(root)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                offset = slideOffset
                callback.onSlide(slideOffset)
                if (slideOffset == 1f) {
                    callback.onExpand()
                }
                if (slideOffset == 0f) {
                    callback.onCollapse()
                }
                // Below 0 the dim and controls fade in step with the sheet. For example, -0.25
                // gives alpha 0.75, and at or above 0 they are fully opaque.
                dim.alpha = if (slideOffset < 0f) 1 + slideOffset else 1f
                controlsContainer.alpha = if (slideOffset < 0f) 1 + slideOffset else 1f
            }
        })
    }

    fun collapse() {
        // When the sheet is already collapsed, the callback is still given the matching offset.
        if (behaviour.state == BottomSheetBehavior.STATE_COLLAPSED) {
            callback.onSlide(0f)
        } else {
            behaviour.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun expand() {
        if (behaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
            callback.onSlide(1f)
        } else {
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    fun hide() {
        behaviour.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun isExpanded(): Boolean = behaviour.state == BottomSheetBehavior.STATE_EXPANDED

    fun notifyWindowInsetsChange() = root.requestApplyInsets()

    fun setKeyboardOnTopEnabled(enable: Boolean) {
        val lp = root.layoutParams as WindowManager.LayoutParams
        if (enable) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method show above this window;
            // updateViewLayout applies the new flags.
            lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM.inv()
        } else {
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        }
        windowManager.updateViewLayout(root, lp)
        // The lock then follows whether a keyboard is currently detected.
        behaviour.isLocked = isKeyboardOpen()
    }

    fun setWindowBackground(drawable: Drawable?) {
        dim.background = drawable
    }

    fun show() {
        windowManager.addView(root, callback.windowLayoutParams)

        root.runOnLayout({
            // The initial state is set after layout, once the sheet has been measured.
            behaviour.setState(callback.initialBottomSheetState)
        }, 50L)
    }

    fun updateLockState(isImOpened: Boolean) {
        // This reads as (keyboard open and flag cleared) or isImOpened.
        behaviour.isLocked = isKeyboardOpen() && isImFlagCleared() || isImOpened
    }

    /**
     * Every member except onSlide has a default. The default window is a full-screen application
     * panel with FLAG_ALT_FOCUSABLE_IM set, and it leaves the soft input state unchanged.
     */
    interface Callback {
        fun addContentView(parent: ViewGroup) {}
        fun addControlsView(parent: ViewGroup) {}
        fun contentHeight(): Int = -1
        fun onSlide(offset: Float)
        fun onExpand() {}
        fun onCollapse() {}
        fun onHide() {}
        fun onShow() {}
        fun shouldLockState(): Boolean = false
        val contentBottomExtraPadding: Int
            get() = 0
        val initialBottomSheetState: Int
            get() = BottomSheetBehavior.STATE_COLLAPSED
        val windowLayoutParams: WindowManager.LayoutParams
            get() = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.RGBA_8888
            ).also {
                it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
            }
    }
}
