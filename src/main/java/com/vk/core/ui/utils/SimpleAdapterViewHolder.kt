/*
 * Binds one SimpleItem to a row view, which shows a title and an optional tinted icon. The click
 * handler is set once per holder and reads whatever item is currently bound. After unbind, clicks
 * do nothing.
 */
package com.vk.core.ui.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.ui.R
import com.vk.palette.VkThemeHelperBase

class SimpleAdapterViewHolder(view: ViewGroup) : RecyclerView.ViewHolder(view) {
    private val context = view.context
    private val iconView: ImageView
    private val titleView: TextView
    private var boundItem: SimpleItem? = null
    private var clickListener: ((SimpleItem) -> Unit)? = null

    init {
        iconView = view.findViewById(R.id.icon)
        titleView = view.findViewById(R.id.title)
        // Because this handler reads the fields at click time, it always acts on the latest bind.
        itemView.setOnClickListenerWithLock {
            boundItem?.let {
                clickListener?.invoke(it)
            }
        }
    }

    fun bind(item: SimpleItem, clickListener: ((SimpleItem) -> Unit)?) {
        boundItem = item
        this.clickListener = clickListener

        // A zero title resource gives empty text and an empty content description.
        val title = if (item.title != 0) context.getString(item.title) else ""
        val color =
            if (item.isDestructive) R.attr.vk_destructive else R.attr.vk_accent
        // A zero icon gives a null drawable, which hides the icon view. Otherwise the icon is
        // tinted with the destructive or accent attribute.
        val drawable =
            if (item.icon != 0) VkThemeHelperBase.getDrawable(context, item.icon, color) else null

        itemView.contentDescription = title
        titleView.text = title
        iconView.setImageDrawable(drawable)
        iconView.isVisible = drawable != null
    }

    fun unbind() {
        boundItem = null
        clickListener = null
    }

    companion object {
        fun create(parent: ViewGroup, layout: Int): SimpleAdapterViewHolder {
            // attachToRoot is false because RecyclerView attaches the view itself. The layout root
            // must be a ViewGroup, or the cast throws.
            val view =
                LayoutInflater.from(parent.context).inflate(layout, parent, false) as ViewGroup
            return SimpleAdapterViewHolder(view)
        }
    }
}
