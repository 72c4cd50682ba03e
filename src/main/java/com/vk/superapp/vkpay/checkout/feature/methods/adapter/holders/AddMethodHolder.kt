/*
 * Shows the add-card row of the pay methods list, inflated from the same layout as the other pay
 * method rows. Its icon and title come from the item it is bound to. A tap only calls
 * onAddCardCallback on the listener and passes no item.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.CheckoutMethodsAdapter
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

/** The row that adds a new card. */
internal class AddMethodHolder(
    parent: ViewGroup,
    private val itemSelectedListener: CheckoutMethodsAdapter.ItemSelectedListener
) : BasePayMethodViewHolder<PayMethodItem<*>>(
    LayoutInflater.from(parent.context).inflate(R.layout.vk_pay_checkout_item_pay_method, parent, false)
) {
    /**
     * bind can run again when the holder is reused; setting the click listener each time replaces
     * the earlier one rather than adding another.
     */
    override fun bind(item: PayMethodItem<*>) {
        itemView.findViewById<ImageView>(R.id.item_pay_method_logo).setImageResource(item.getIconRes())
        itemView.findViewById<TextView>(R.id.item_pay_method_title).text = item.getTitle(itemView.context)
        itemView.setOnClickListener { itemSelectedListener.onAddCardCallback() }
    }
}
