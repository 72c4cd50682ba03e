/*
 * Keeps its own copy of the items and shows each one through a single inflated layout. binder
 * fills a row on every bind, and the click listener gets the row's item and view. Builder requires
 * an inflater and a binder before it builds.
 */
package com.vk.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A list for a modal sheet: rows of one layout, bound and clicked through the given callbacks. */
class ModalAdapter<T> private constructor(
    @LayoutRes private val layout: Int,
    private val inflater: LayoutInflater,
    private val binder: AdapterBinder<T>,
    private val clickListener: ClickListener<T>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AdapterBinder<T> {
        fun bind(item: T, itemView: View)
    }

    interface ClickListener<T> {
        fun onClicked(item: T, itemView: View)
    }

    private val items = mutableListOf<T>()

    /**
     * The given list is copied, so later changes to it show only after another setItems; every row
     * is then rebound.
     */
    fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * There is only one view type. The row is inflated unattached because the RecyclerView adds it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        binder.bind(item, holder.itemView)
        // The listener is set again on each bind, so a reused row reports the item it shows now.
        // With no click listener, a click does nothing.
        holder.itemView.setOnClickListener { clickListener?.onClicked(item, it) }
    }

    class Builder<T> {
        private var layout = 0
        private var inflater: LayoutInflater? = null
        private var binder: AdapterBinder<T>? = null
        private var clickListener: ClickListener<T>? = null

        fun layout(@LayoutRes layout: Int, inflater: LayoutInflater) = apply {
            this.layout = layout
            this.inflater = inflater
        }

        fun binder(binder: AdapterBinder<T>) = apply { this.binder = binder }

        fun clickListener(listener: ClickListener<T>) = apply { clickListener = listener }

        /**
         * requireNotNull throws IllegalArgumentException when layout or binder was never called;
         * layout 0 is not checked.
         */
        fun build() = ModalAdapter(layout, requireNotNull(inflater), requireNotNull(binder), clickListener)
    }
}
