/*
 * Builds a snackbar view for an activity's content frame and hands its timing to
 * VkSnackbarManager. show and hide only post requests to the manager on the main handler. The
 * manager answers through callback, which adds the view and animates it in, or animates it out and
 * removes it. The animator's listeners are where the manager is told the view is shown or gone.
 * The content is either the caller's view or a default layout with a message and an optional
 * button, and every text in it is tinted for the theme.
 */
package com.vk.core.snackbar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.core.tips.util.ThreadUtils
import com.vk.core.util.Screen

/**
 * A message at the bottom of an activity: a custom content view, or a message with an action
 * button. Shown one at a time, in order, by VkSnackbarManager; hides itself after its duration.
 */
class VkSnackbar private constructor(
    context: Context,
    isDarkTheme: Boolean,
    contentView: View?,
    message: CharSequence?,
    buttonText: CharSequence?,
    private val buttonAction: ((VkSnackbar) -> Unit)?,
    private val showDuration: Long,
    private val onTapListener: (() -> Boolean)?
) {
    /**
     * The context is unwrapped through ContextWrappers to its Activity, whose content frame later
     * hosts the view. A non-activity context fails here, at construction.
     */
    private val activity: Activity = context.findActivity()
        ?: throw IllegalArgumentException("VkSnackbar needs an activity context")

    /** The snackbar's own view, added over the activity's content while shown. */
    val view: FrameLayout = FrameLayout(context)

    private val animator = VkSnackbarAnimator(view, MARGIN, false)

    /**
     * The manager drives the snackbar only through this object, and isShown checks it against the
     * manager's current entry.
     */
    private val callback = object : VkSnackbarManager.Callback {
        override fun show() = showView()
        override fun dismiss() = hideView()
    }

    init {
        val textColor = ContextCompat.getColor(context,
            if (isDarkTheme) R.color.vk_snackbar_text_dark else R.color.vk_snackbar_text)
        view.background = GradientDrawable().apply {
            cornerRadius = Screen.dp(8).toFloat()
            setColor(ContextCompat.getColor(context,
                if (isDarkTheme) R.color.vk_snackbar_background_dark else R.color.vk_snackbar_background))
        }
        val content = contentView ?: VkSnackbarContentLayout(context).also { layout ->
            layout.findViewById<TextView>(R.id.tv_message).text = message
            val button = layout.findViewById<TextView>(R.id.btn_action)
            button.text = buttonText
            // With no button text the button is hidden altogether, so a message-only snackbar
            // shows no empty button.
            button.visibility = if (buttonText == null) View.GONE else View.VISIBLE
            // The action gets this snackbar first, and only then is the hide queued.
            button.setOnClickListener {
                buttonAction?.invoke(this)
                hide()
            }
            layout.updateMarginStart(false)
        }
        // This also runs over a caller's content view: every TextView inside it takes the theme's
        // text colour, except one with the btn_action id.
        tintTexts(content, textColor)
        view.addView(content, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // With no tap listener set, the body gets no click handler at all.
        onTapListener?.let { listener ->
            view.setOnClickListener { if (listener()) hide() }
        }
        view.visibility = View.INVISIBLE
    }

    val isShown: Boolean
        get() = VkSnackbarManager.isCurrent(callback) && view.isAttachedToWindow

    /** Queues the snackbar; it shows when those before it are gone. */
    fun show() {
        // Posting to the main handler means this class only reaches the manager on the main
        // thread, whichever thread calls show or hide.
        ThreadUtils.handler.post { VkSnackbarManager.show(callback, showDuration) }
    }

    fun hide() {
        ThreadUtils.handler.post { VkSnackbarManager.dismiss(callback) }
    }

    private fun showView() {
        // A view still attached from an earlier showing is not added a second time; only the
        // animation runs again.
        if (view.parent == null) {
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            root.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            ).apply { setMargins(MARGIN, MARGIN, MARGIN, MARGIN) })
        }
        // The listener is set before the animation starts, so the manager hears that the view is
        // shown.
        animator.onShowListener = { VkSnackbarManager.onShown(callback) }
        animator.show(true)
    }

    private fun hideView() {
        // The view leaves the content frame before the manager hears of the dismissal.
        animator.onHideListener = {
            (view.parent as? ViewGroup)?.removeView(view)
            VkSnackbarManager.onDismissed(callback)
        }
        animator.hide(true)
    }

    private fun tintTexts(view: View, color: Int) {
        when (view) {
            is TextView -> if (view.id != R.id.btn_action) view.setTextColor(color)
            is ViewGroup -> for (i in 0 until view.childCount) tintTexts(view.getChildAt(i), color)
        }
    }

    class Builder(private val context: Context, private val isDarkTheme: Boolean = false) {
        private var contentView: View? = null
        private var message: CharSequence? = null
        private var buttonText: CharSequence? = null
        private var buttonAction: ((VkSnackbar) -> Unit)? = null
        private var showDuration = VkSnackbarManager.SHOW_DURATION
        private var onTapListener: (() -> Boolean)? = null

        /** Content shown instead of the message and button. */
        fun setContentView(view: View) = apply { contentView = view }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        /** An action button: [action] runs on its click, then the snackbar hides. */
        fun setButton(text: CharSequence, action: (VkSnackbar) -> Unit) = apply {
            buttonText = text
            buttonAction = action
        }

        fun setShowDuration(durationMs: Long) = apply { showDuration = durationMs }

        /** Called on a tap on the snackbar; returning true hides it. */
        fun onTapListener(listener: () -> Boolean) = apply { onTapListener = listener }

        /**
         * Each call makes a new, separate snackbar from the builder's current settings.
         */
        fun create() = VkSnackbar(context, isDarkTheme, contentView, message, buttonText, buttonAction,
            showDuration, onTapListener)
    }

    private companion object {
        val MARGIN = Screen.dp(8)

        /**
         * Recurses through baseContext until it reaches an Activity, or a Context that is not a
         * wrapper (giving null); tailrec turns the recursion into a loop.
         */
        tailrec fun Context.findActivity(): Activity? = when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }
}
