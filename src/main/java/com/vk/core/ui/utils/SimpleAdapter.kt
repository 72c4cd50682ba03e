/*
 * Shows a fixed list of SimpleItem rows in a RecyclerView, with title rows and action rows using
 * different layouts. Each bind gives the holder its item and the optional click listener, and
 * recycling clears both.
 */
package com.vk.core.ui.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.R

class SimpleAdapter(
    private val items: List<SimpleItem>,
    private val itemClickListener: ((SimpleItem) -> Unit)? = null
) : RecyclerView.Adapter<SimpleAdapterViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The isTitle flag decides the view type, and onCreateViewHolder maps that type back to a
        // layout.
        return if (item.isTitle) {
            TYPE_TITLE
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: SimpleAdapterViewHolder, position: Int) {
        holder.bind(items[position], itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleAdapterViewHolder {
        // Any type other than TYPE_TITLE gets the action layout.
        val layout = if (viewType == TYPE_TITLE) {
            R.layout.actions_simple_title
        } else {
            R.layout.actions_simple
        }
        return SimpleAdapterViewHolder.create(parent, layout)
    }

    override fun onViewRecycled(holder: SimpleAdapterViewHolder) {
        // Drops the item and listener so a recycled view cannot report a click for a row it no
        // longer shows.
        holder.unbind()
    }


    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_TITLE = 1
    }
}
