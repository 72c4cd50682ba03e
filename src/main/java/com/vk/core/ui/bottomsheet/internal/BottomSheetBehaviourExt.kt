/*
 * Extends Material's BottomSheetBehavior so that one flag can stop it. While isLocked is set,
 * touch interception, touch handling and the start of nested scrolls all answer false without
 * reaching the base class. from() looks the behaviour up on a view's CoordinatorLayout params.
 */
package com.vk.core.ui.bottomsheet.internal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A bottom sheet behaviour that can be locked: while [isLocked] the user can't drag the sheet. */
class BottomSheetBehaviourExt<V : View> : BottomSheetBehavior<V> {

    var isLocked = false

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The && short-circuits: when locked, the base class never sees the event, so it cannot start
     * a drag.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        !isLocked && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean =
        !isLocked && super.onTouchEvent(parent, child, event)

    /**
     * Refusing here keeps the behaviour out of nested scrolls from a child while the sheet is
     * locked.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean = !isLocked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)

    companion object {
        /** The behaviour of a child of a CoordinatorLayout whose layout_behavior names this class. */
        @JvmStatic
        fun from(view: View): BottomSheetBehaviourExt<View> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            // Because of erasure, the cast checks only that the behaviour is a
            // BottomSheetBehaviourExt, not its type argument.
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? BottomSheetBehaviourExt<View>
                ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehaviourExt")
        }
    }
}
