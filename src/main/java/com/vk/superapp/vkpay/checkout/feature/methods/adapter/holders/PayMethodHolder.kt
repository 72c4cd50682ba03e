/*
 * Draws one payment-method row inside a ButtonsSwipeView, with the inflated logo-and-title layout
 * as its content and a SwipeHelper letting the row be dragged sideways. For card items, bind puts
 * a red unbind label in the swipe view's right-side views and wires it to onDeleteCard. A tap on
 * the content reports onPayMethodSelected. resetScroll returns a dragged row to its starting
 * offset. Because holders are recycled, each bind first detaches the unbind label before deciding
 * whether to add it back.
 */
package com.vk.superapp.vkpay.checkout.feature.methods.adapter.holders

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.superapp.core.extensions.toSpannableString
import com.vk.superapp.vkpay.checkout.R
import com.vk.superapp.vkpay.checkout.core.ui.swipes.ButtonsSwipeStateListener
import com.vk.superapp.vkpay.checkout.core.ui.swipes.ButtonsSwipeView
import com.vk.superapp.vkpay.checkout.core.ui.swipes.SwipeHelper
import com.vk.superapp.vkpay.checkout.core.utils.PayMethodFormatter
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.CheckoutMethodsAdapter
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.CardItem
import com.vk.superapp.vkpay.checkout.feature.methods.adapter.items.PayMethodItem

internal class PayMethodHolder(
    parent: ViewGroup,
    private val itemSelectedListener: CheckoutMethodsAdapter.ItemSelectedListener
) : BasePayMethodViewHolder<PayMethodItem<*>>(ButtonsSwipeView(parent.context)),
    Scrollable {

    /**
     * itemView is the ButtonsSwipeView handed to the superclass, so this cast holds.
     */
    private val swipeView = (itemView as ButtonsSwipeView)
    /**
     * Inflated without a parent; init attaches it through setContentView.
     */
    private val contentView = LayoutInflater.from(parent.context)
        .inflate(R.layout.vk_pay_checkout_item_pay_method, null)
    private val logoView = contentView
        .findViewById<ImageView>(R.id.item_pay_method_logo)
    private val titleView = contentView
        .findViewById<TextView>(R.id.item_pay_method_title)

    /**
     * Built once per holder and reused on every bind, moving in and out of the swipe view.
     */
    private var unbindView: View? = createUnbindView(parent.context)

    init {
        swipeView.setContentView(contentView)

        // The helper is attached to swipeView and not kept in a field.
        with(SwipeHelper(parent.context)) {
            attach(swipeView)
        }
    }

    private fun createUnbindView(context: Context): View {
        return TextView(context).apply {
            text = context.getString(R.string.vk_pay_checkout_methods_list_unbind_card)
            setBackgroundColor(Color.RED)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // Screen.dp turns 16 dp into pixels, used on all four sides.
            val pad = Screen.dp(16)
            setPadding(pad, pad, pad, pad)
            textSize = 16f
            // Width follows the text while height fills the row.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    /**
     * A nonzero gap means the row is dragged; for example, an initial offset of 0 with scrollX 120
     * triggers a reset. The reset is animated when the view is attached to a window and immediate
     * otherwise.
     */
    override fun resetScroll() {
        if (swipeView.initialScrollOffset - swipeView.scrollX != 0) {
            if (itemView.isAttachedToWindow) {
                swipeView.smoothResetScroll()
            } else {
                swipeView.resetScroll()
            }
        }
    }

    fun setSwipeScrollListener(swipeScrollListener: ButtonsSwipeStateListener?) {
        // A null listener is ignored.
        if (swipeScrollListener == null) {
            return
        }
        swipeView.addOnScrollChangeListener(swipeScrollListener)
    }

    override fun bind(item: PayMethodItem<*>) {
        // The right views are settled before the content is filled in.
        updateRightViews(item)

        logoView.setImageResource(item.getIconRes())
        val title = PayMethodFormatter.getPayMethodTitleFormatted(itemView.context, item)
        titleView.text = title.toSpannableString()

        // Replaced on each bind so the click reports the item bound now.
        contentView.setOnClickListener {
            itemSelectedListener.onPayMethodSelected(item.payMethodData)
        }

        if (item is CardItem) {
            unbindView?.setOnClickListener {
                itemSelectedListener.onDeleteCard(item.payMethodData)
            }
        }
    }

    private fun updateRightViews(item: PayMethodItem<*>) {
        // Clears whatever a recycled row left behind before this item's type is checked.
        swipeView.removeView(unbindView)

        if (item is CardItem) {
            unbindView?.let { swipeView.setRightViews(listOf(it)) }
        } else {
            swipeView.removeView(unbindView)
        }
    }
}
