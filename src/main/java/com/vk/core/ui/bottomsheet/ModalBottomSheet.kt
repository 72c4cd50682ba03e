/*
 * Builder fills a new sheet's fields and shows it through the host activity's fragment manager.
 * onCreateView then lays out, top to bottom, the icon, the title, a list with the given adapter
 * and one button per added entry. The content lives only in fields, not in the fragment's
 * arguments. Show and dismiss each report to the tracker once, while onShow runs on every onStart.
 * A scroll listener, if given, turns each scroll of the list into a RecyclerViewState.
 */
package com.vk.core.ui.bottomsheet

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.WindowManager
import com.vk.core.ui.adapter.RecyclerViewState
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.core.ui.bottomsheet.contract.ModalDialogInterface
import com.vk.core.ui.bottomsheet.internal.DynamicContentSnapStrategy

/** A modal sheet: an icon and a title over a list, then its buttons. */
class ModalBottomSheet : DialogFragment() {

    private var title: CharSequence? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var icon: Drawable? = null
    private var themed: (Context) -> Context = { it }
    /**
     * Each entry pairs a DialogInterface button constant with the button's text and listener.
     * Buttons are laid out in the order they were added, and adding the same kind twice gives two
     * buttons.
     */
    private val buttons = ArrayList<Pair<Int, Pair<CharSequence, ModalDialogInterface.OnClickListener>>>()
    private var backgroundColor: Int? = null
    private var paddingTop = 0
    private var paddingBottom = 0
    private var withoutToolbar = false
    private var fullscreen = false
    private var tracker: BaseModalDialogFragment.EventDelegate? = null
    private var onShow: ((ModalBottomSheet) -> Unit)? = null
    private var onDismiss: ModalDialogInterface.OnDismissListener? = null
    private var onScroll: ((RecyclerViewState) -> Unit)? = null
    /** Whether a drag goes to the sheet rather than its list. */
    var interceptStrategy: ModalBottomSheetBehavior.InterceptTouchEventsStrategy? = null
        private set

    fun setInterceptStrategy(strategy: ModalBottomSheetBehavior.InterceptTouchEventsStrategy) {
        interceptStrategy = strategy
    }

    /** A sheet the fragment manager re-creates (rotation) has none of its builder's content: it goes away rather than show empty. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The flag is added on every start when fullscreen was asked for; without
        // setWindowFullscreen the window is left as it is.
        if (fullscreen) dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Runs on every start, so also when the host comes back to the front, unlike the tracker's
        // open.
        onShow?.invoke(this)
    }

    /** The tracker hears one open per showing (not again when the host comes back to the front). */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        tracker?.onOpen()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The tracker hears the close before the caller's dismiss listener does.
        tracker?.onClose()
        onDismiss?.onDismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Views are made in the context from styled, or in the inflater's own context when styled
        // was never called.
        val context = themed(inflater.context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            backgroundColor?.let { setBackgroundColor(it) }
            setPadding(0, paddingTop, 0, paddingBottom)
            icon?.let { addView(ImageView(context).apply { setImageDrawable(it) }) }
            // A set title is still dropped when setWithoutToolbar(true) was called.
            title?.takeUnless { withoutToolbar }?.let { addView(TextView(context).apply { text = it }) }
            addView(RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
                onScroll?.let { listener -> it.addOnScrollListener(ScrollStateListener(listener)) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            buttons.forEach { (which, button) ->
                addView(Button(context).apply {
                    text = button.first
                    // The sheet is dismissed before the listener hears which button was tapped, so
                    // the listener runs with the dismissal already under way.
                    setOnClickListener { dismiss(); button.second.onClick(which) }
                })
            }
        }
    }

    /**
     * Takes the tag first, then passes both to DialogFragment.show in that method's argument
     * order.
     */
    fun show(tag: String?, fragmentManager: FragmentManager) {
        show(fragmentManager, tag)
    }

    private class ScrollStateListener(private val listener: (RecyclerViewState) -> Unit) : RecyclerView.OnScrollListener() {
        /**
         * canScrollVertically(-1) is true while there is content above, and (1) while there is
         * content below. At the top of a long list, up is false and down is true, giving
         * CAN_SCROLL_BOTTOM; a list shorter than its view gives CANT_SCROLL.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val up = recyclerView.canScrollVertically(-1)
            val down = recyclerView.canScrollVertically(1)
            listener(when {
                up && down -> RecyclerViewState.CAN_SCROLL_BOTH
                up -> RecyclerViewState.CAN_SCROLL_TOP
                down -> RecyclerViewState.CAN_SCROLL_BOTTOM
                else -> RecyclerViewState.CANT_SCROLL
            })
        }
    }

    /** tracker hears the sheet open and close. */
    class Builder(private val context: Context, tracker: BaseModalDialogFragment.EventDelegate? = null) {
        /**
         * There is one sheet per builder: every setter changes this same instance, and show
         * returns it.
         */
        private val sheet = ModalBottomSheet().also { it.tracker = tracker }

        fun setBackgroundColor(color: Int) = apply { sheet.backgroundColor = color }

        fun setOnDismissListener(listener: ModalDialogInterface.OnDismissListener) = apply { sheet.onDismiss = listener }

        fun setOnShowListener(listener: (ModalBottomSheet) -> Unit) = apply { sheet.onShow = listener }

        fun setRecyclerScrollListener(listener: (RecyclerViewState) -> Unit) = apply { sheet.onScroll = listener }

        /** This sheet has no handle or toolbar to drag it by: the settings are taken as they come. */
        fun setHandleToolbar(@Suppress("UNUSED_PARAMETER") handle: Boolean) = apply { }

        /**
         * Takes a value and keeps nothing, like setHandleToolbar.
         */
        fun setSeparatorShadowMode(@Suppress("UNUSED_PARAMETER") shadow: Boolean) = apply { }

        /** Without a toolbar the title is not shown. */
        fun setWithoutToolbar(without: Boolean) = apply { sheet.withoutToolbar = without }

        fun setContentTopPadding(padding: Int) = apply { sheet.paddingTop = padding }

        fun setContentBottomPadding(padding: Int) = apply { sheet.paddingBottom = padding }

        /**
         * Sets the flag that onStart turns into the window's FLAG_FULLSCREEN.
         */
        fun setWindowFullscreen() = apply { sheet.fullscreen = true }

        fun setTitle(title: CharSequence) = apply { sheet.title = title }

        /**
         * The string is looked up at once in the builder's context, not the styled one.
         */
        fun setTitle(@StringRes title: Int) = setTitle(context.getString(title))

        fun setIcon(icon: Drawable?) = apply { sheet.icon = icon }

        /**
         * Appended to the button list, with its text looked up now in the builder's context.
         */
        fun setPositiveButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { sheet.buttons += DialogInterface.BUTTON_POSITIVE to (context.getString(text) to listener) }

        fun setNegativeButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { sheet.buttons += DialogInterface.BUTTON_NEGATIVE to (context.getString(text) to listener) }

        /** The sheet's views are made in the context that [wrap] gives for the host's. */
        fun styled(wrap: (Context) -> Context) = apply { sheet.themed = wrap }

        /**
         * The adapter is stored as given; withDivider changes nothing.
         */
        fun setAdapter(adapter: RecyclerView.Adapter<*>, @Suppress("UNUSED_PARAMETER") withDivider: Boolean) = apply { sheet.adapter = adapter }

        /**
         * Keeps nothing from strategy; unlike setWindowFullscreen, it leaves the sheet unchanged.
         */
        fun fullScreen(@Suppress("UNUSED_PARAMETER") strategy: DynamicContentSnapStrategy) = apply { }

        fun show(tag: String? = null): ModalBottomSheet {
            var c = context
            // Unwraps ContextWrappers until a FragmentActivity is found. If the chain ends without
            // one, the cast on the next line throws ClassCastException.
            while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
            sheet.show(tag, (c as FragmentActivity).supportFragmentManager)
            return sheet
        }
    }
}
