/*
 * Adapter for the contact card option bar that draws each `ContactOption` through a
 * `ContactItemViewHolder`. Every holder shares the style `Config` and one internal click listener.
 * That listener forwards qualifying clicks to the outer listener and then rebinds all rows.
 * `setItems` replaces the whole list and redraws it.
 */
package ru.pelraro.ui.addressbook.card

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.portal.apps.bar.PortalBarAdapter

internal class ContactOptionsAdapter(
        private val holderConfig: Config
) : PortalBarAdapter<ContactItemViewHolder, ContactOption>() {

    private val internalListener: OptionClickListener = object : OptionClickListener {
        override fun onOptionClick(optionItem: ContactOption) {
            // Clicks on options whose enabled flag is true stop here; only options with enabled
            // false reach the outer listener and trigger a rebind.
            if (optionItem.enabled) return
            listener?.onOptionClick(optionItem)
            notifyDataSetChanged()
        }
    }

    /**
     * Null until setOnOptionClickListener is called; qualifying clicks still rebind the rows.
     */
    private var listener: OptionClickListener? = null

    override fun bindHolder(holder: ContactItemViewHolder, position: Int) {
        super.bindHolder(holder, position)
        val option = items[position]
        holder.bind(option)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactItemViewHolder =
            with(LayoutInflater.from(parent.context)) {
                ContactItemViewHolder(inflate(R.layout.contact_card_person_option_item, parent, false),
                        holderConfig, internalListener)
            }

    fun setItems(list: List<ContactOption>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnOptionClickListener(onClickListener: OptionClickListener) {
        listener = onClickListener
    }

    internal interface OptionClickListener {
        fun onOptionClick(optionItem: ContactOption)
    }

    /**
     * Colours and typefaces handed to every view holder; either typeface may be null.
     */
    internal data class Config(
            val activeItemColor: Int,
            val deactivatedItemColor: Int,
            val sansRomanMedium: Typeface?,
            val sansRomanRegular: Typeface?)
}
