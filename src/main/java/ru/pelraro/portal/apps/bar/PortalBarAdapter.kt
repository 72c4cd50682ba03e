package ru.pelraro.portal.apps.bar

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter of a portal bar's row of items: the items are kept here, and a row is bound through
 * [bindHolder].
 */
abstract class PortalBarAdapter<VH : RecyclerView.ViewHolder, T> : RecyclerView.Adapter<VH>() {
    protected val items: MutableList<T> = ArrayList()

    open fun bindHolder(holder: VH, position: Int) {
        holder.itemView.isSelected = false
    }

    override fun onBindViewHolder(holder: VH, position: Int) = bindHolder(holder, position)

    override fun getItemCount(): Int = items.size
}
