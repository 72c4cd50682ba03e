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
import com.vk.core.ui.bottomsheet.contract.ModalDialogInterface
import com.vk.core.ui.bottomsheet.internal.DynamicContentSnapStrategy

/** A modal sheet: an icon and a title over a list, then its buttons. */
class ModalBottomSheet : DialogFragment() {

    private var title: CharSequence? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var icon: Drawable? = null
    private var themed: (Context) -> Context = { it }
    private val buttons = ArrayList<Pair<Int, Pair<CharSequence, ModalDialogInterface.OnClickListener>>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = themed(inflater.context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            icon?.let { addView(ImageView(context).apply { setImageDrawable(it) }) }
            title?.let { addView(TextView(context).apply { text = it }) }
            addView(RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            buttons.forEach { (which, button) ->
                addView(Button(context).apply {
                    text = button.first
                    setOnClickListener { dismiss(); button.second.onClick(which) }
                })
            }
        }
    }

    fun show(tag: String?, fragmentManager: FragmentManager) {
        show(fragmentManager, tag)
    }

    class Builder(private val context: Context) {
        private val sheet = ModalBottomSheet()

        fun setTitle(title: CharSequence) = apply { sheet.title = title }

        fun setTitle(@StringRes title: Int) = setTitle(context.getString(title))

        fun setIcon(icon: Drawable?) = apply { sheet.icon = icon }

        fun setPositiveButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { sheet.buttons += DialogInterface.BUTTON_POSITIVE to (context.getString(text) to listener) }

        fun setNegativeButton(@StringRes text: Int, listener: ModalDialogInterface.OnClickListener) =
            apply { sheet.buttons += DialogInterface.BUTTON_NEGATIVE to (context.getString(text) to listener) }

        /** The sheet's views are made in the context that [wrap] gives for the host's. */
        fun styled(wrap: (Context) -> Context) = apply { sheet.themed = wrap }

        fun setAdapter(adapter: RecyclerView.Adapter<*>, @Suppress("UNUSED_PARAMETER") withDivider: Boolean) = apply { sheet.adapter = adapter }

        fun fullScreen(@Suppress("UNUSED_PARAMETER") strategy: DynamicContentSnapStrategy) = apply { }

        fun show(tag: String? = null): ModalBottomSheet {
            var c = context
            while (c !is FragmentActivity && c is ContextWrapper) c = c.baseContext
            sheet.show(tag, (c as FragmentActivity).supportFragmentManager)
            return sheet
        }
    }
}
