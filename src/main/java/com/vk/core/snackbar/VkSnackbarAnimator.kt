/*
 * Slides a content view in and out along its Y translation, from above when isFromTop is set and
 * from below otherwise, over a distance of the view's height plus margin. show and hide first
 * cancel any running animation and any pending delayed start. The two listener fields are called
 * when showing or hiding finishes. showAnimator and hideAnimator hold the running animation and
 * are cleared when it ends, and isVisible relies on that. The handler posts to the main looper.
 */
package com.vk.core.snackbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.vk.core.extensions.isVisible
import com.vk.core.util.ViewMeasurer

class VkSnackbarAnimator(private val content: View,
                         private val margin: Int,
                         private val isFromTop: Boolean) {

    /**
     * Each is non-null only while its animation runs; the end listeners and cancelAnimators reset
     * both.
     */
    private var showAnimator: ValueAnimator? = null
    private var hideAnimator: ValueAnimator? = null

    private val handler = Handler(Looper.getMainLooper())
    var onShowListener: (() -> Unit)? = null
    var onHideListener: (() -> Unit)? = null

    /**
     * Cancelling a running animator still runs its end listeners, so this also applies their end
     * visibility and callback. Clearing the handler drops the delayed start posted by show().
     */
    private fun cancelAnimators() {
        showAnimator?.cancel()
        showAnimator = null
        hideAnimator?.cancel()
        hideAnimator = null
        handler.removeCallbacksAndMessages(null)
    }

    inner class SetVisibilityAnimationListener(private val endVisibility: Int) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            showAnimator = null
            hideAnimator = null
            content.visibility = endVisibility
        }
    }

    /**
     * endAction is captured when the animator is built, so replacing onShowListener or
     * onHideListener later does not affect an animation already running.
     */
    inner class EndAnimationListener(private val endAction: (() -> Unit)?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            showAnimator = null
            hideAnimator = null
            endAction?.invoke()
        }
    }

    /**
     * Starts one full travel away from rest. For example, height 40, margin 8 and isFromTop give a
     * move from -48 to 0.
     */
    private fun showAnimated() {
        val translationHeight = (content.height + margin).toFloat()
        val translationFrom = if (isFromTop) -translationHeight else translationHeight
        content.visibility = View.VISIBLE

        val animator = ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, translationFrom, SHOW_TRANSLATION_TO)
        animator.addListener(SetVisibilityAnimationListener(View.VISIBLE))
        animator.addListener(EndAnimationListener(onShowListener))
        animator.duration = SHOW_DURATION
        animator.interpolator = SHOW_INTERPOLATOR
        showAnimator = animator
        animator.start()
    }

    /**
     * True while the show animation runs, or when the view is visible and no hide animation is
     * running, so a view in the middle of hiding counts as not visible.
     */
    fun isVisible() = showAnimator != null || (content.isVisible() && hideAnimator == null)

    private fun hideImmediately() {
        cancelAnimators()
        content.visibility = View.INVISIBLE
        content.translationY = 0f
        onHideListener?.invoke()
    }

    fun show(animate: Boolean) {
        if (isVisible()) {
            return
        }
        if (animate) {
            cancelAnimators()
            // The travel distance needs a measured height. If layout is pending or the height is
            // 0, the view stays invisible and the animation starts after 50 ms, using whatever
            // height the view has then.
            if (!content.isLayoutRequested && content.measuredHeight > 0) {
                showAnimated()
            } else {
                content.visibility = View.INVISIBLE
                handler.postDelayed(Runnable { showAnimated() }, 50)
            }
        } else {
            cancelAnimators()
            content.visibility = View.VISIBLE
            onShowListener?.invoke()
        }
    }

    fun hide(animate: Boolean) {
        // The reset runs even when the view is already hidden, so onHideListener fires on each
        // such call.
        if (!isVisible()) {
            hideImmediately()
            return
        }

        if (animate) {
            cancelAnimators()
            // The hide animation is started from the callback given to ViewMeasurer.measureView,
            // not directly.
            ViewMeasurer.measureView(content) { hideAnimatedImpl(this) }
        } else {
            hideImmediately()
        }
    }


    private companion object {

        const val SHOW_DURATION = 250L

        const val HIDE_DURATION = 200L

        const val SHOW_TRANSLATION_TO = 0f

        const val HIDE_TRANSLATION_FROM = 0f

        private val SHOW_INTERPOLATOR = LinearOutSlowInInterpolator()
        private val HIDE_INTERPOLATOR = FastOutLinearInInterpolator()

        /**
         * The reverse of showAnimated, run from the companion through the passed instance: it goes
         * from 0 to the offscreen offset and ends with the view INVISIBLE and onHideListener
         * called.
         */
        private fun hideAnimatedImpl(animator: VkSnackbarAnimator) {
            val translationHeight = (animator.content.height + animator.margin).toFloat()
            val translationFrom = if (animator.isFromTop) -translationHeight else translationHeight
            animator.content.visibility = View.VISIBLE

            val hideAnimator = ObjectAnimator.ofFloat(animator.content,
                    View.TRANSLATION_Y, HIDE_TRANSLATION_FROM, translationFrom)
            hideAnimator.addListener(animator.SetVisibilityAnimationListener(View.INVISIBLE))
            hideAnimator.addListener(animator.EndAnimationListener(animator.onHideListener))
            hideAnimator.duration = HIDE_DURATION
            hideAnimator.interpolator = HIDE_INTERPOLATOR
            animator.hideAnimator = hideAnimator
            hideAnimator.start()
        }
    }

}
