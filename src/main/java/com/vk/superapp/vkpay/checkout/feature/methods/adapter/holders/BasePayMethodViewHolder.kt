package com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the pay methods list. */
internal abstract class BasePayMethodViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
