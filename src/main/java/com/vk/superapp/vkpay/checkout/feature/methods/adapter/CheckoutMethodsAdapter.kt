/*
 * Backs the payment-method list: setItems replaces the backing list and redraws it.
 * getItemViewType gives AddCardMethod entries the add-method row and every other entry the
 * pay-method row, and onCreateViewHolder builds the holder for that type. onBindViewHolder wraps
 * each entry with PayMethodItem.wrap before binding. Both holder kinds share one
 * ItemSelectedListener, and a callback set through setOnHolderCreatedListener sees only holders
 * created after it is set.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.vkpay.checkout.core.ui.swipes.ButtonsSwipeStateListener
import com.vk.superapp.vkpay.checkout.data.model.AddCardMethod
import com.vk.superapp.vkpay.checkout.data.model.PayMethodData
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders.AddMethodHolder
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders.BasePayMethodViewHolder
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders.PayMethodHolder
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal class CheckoutMethodsAdapter(
    private val itemSelectedListener: ItemSelectedListener
) : RecyclerView.Adapter<BasePayMethodViewHolder<Any>>() {

    /**
     * Null until set, in which case holder creation is not reported.
     */
    private var holderCallback: HolderCallback? = null

    private val items = mutableListOf<PayMethodData>()

    override fun getItemCount() = items.size

    /**
     * For example, [Card, AddCardMethod] yields types 0 and 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is AddCardMethod -> VIEW_TYPE_ADD_METHOD
            else -> VIEW_TYPE_PAY_METHOD
        }
    }

    /**
     * The whole list is refreshed with no diffing, so every visible row rebinds.
     */
    fun setItems(items: List<PayMethodData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BasePayMethodViewHolder<Any>, position: Int) {
        // wrap throws for a PayMethodData subtype it has no branch for.
        holder.bind(PayMethodItem.wrap(items[position]))
    }

    /**
     * The unchecked cast lets holders typed to specific items sit behind the adapter's Any type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePayMethodViewHolder<Any> {
        // Only 0 and 1 come from getItemViewType, so the throw is reached only for any other
        // value.
        val holder = when (viewType) {
            VIEW_TYPE_PAY_METHOD -> PayMethodHolder(parent, itemSelectedListener)
            VIEW_TYPE_ADD_METHOD -> AddMethodHolder(parent, itemSelectedListener)
            else -> throw IllegalArgumentException("Incorrect viewtype")
        } as BasePayMethodViewHolder<Any>

        // Runs before the holder's first bind.
        holderCallback?.onHolderCreated(holder)

        return holder
    }

    fun setOnHolderCreatedListener(callback: HolderCallback) {
        holderCallback = callback
    }

    fun setButtonsSwipeScrollListener(listener: ButtonsSwipeStateListener) {
        // The listener is currently not passed on to the holders.
    }

    fun interface HolderCallback {
        fun onHolderCreated(holder: RecyclerView.ViewHolder)
    }

    interface ItemSelectedListener {
        fun onPayMethodSelected(cardData: PayMethodData)
        fun onAddCardCallback()
        fun onDeleteCard(card: PayMethodData)
    }

    /**
     * getItemViewType returns these values and onCreateViewHolder matches on them, so they must
     * stay distinct.
     */
    companion object {
        const val VIEW_TYPE_PAY_METHOD = 0
        const val VIEW_TYPE_ADD_METHOD = 1
    }
}
