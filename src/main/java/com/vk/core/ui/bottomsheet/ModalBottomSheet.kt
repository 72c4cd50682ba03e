package com.vk.core.ui.bottomsheet

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.bottomsheet.internal.DynamicContentSnapStrategy

/** A modal sheet: a title over a list. */
class ModalBottomSheet : DialogFragment() {

    private var title: CharSequence? = null
    private var adapter: RecyclerView.Adapter<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            title?.let { addView(TextView(context).apply { text = it }) }
            addView(RecyclerView(context).also {
                it.layoutManager = LinearLayoutManager(context)
                it.adapter = adapter
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    fun show(tag: String?, fragmentManager: FragmentManager) {
        show(fragmentManager, tag)
    }

    class Builder(private val context: Context) {
        private val sheet = ModalBottomSheet()

        fun setTitle(title: CharSequence) = apply { sheet.title = title }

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
