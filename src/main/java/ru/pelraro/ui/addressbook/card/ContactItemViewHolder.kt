/*
 * Shows one contact option as a clickable title row in a RecyclerView. The title's color and
 * typeface come from the adapter config and depend on whether the option is enabled.
 */
package ru.pelraro.ui.addressbook.card

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.mail.R

internal class ContactItemViewHolder(
    view: View,
    private val styles: ContactOptionsAdapter.Config,
    private val clickListener: ContactOptionsAdapter.OptionClickListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder and reused on every bind.
     */
    private val title: TextView = itemView.findViewById(R.id.title)
    private fun applySelectedStyle() {
        title.run {
            setTextColor(styles.activeItemColor)
            typeface = styles.sansRomanMedium
        }
    }

    private fun applyUnselectedStyle() {
        title.run {
            setTextColor(styles.deactivatedItemColor)
            typeface = styles.sansRomanRegular
        }
    }

    fun bind(item: ContactOption) {
        // The listener is set again on every bind, so a recycled row reports the option it was
        // bound to last.
        itemView.setOnClickListener { clickListener.onOptionClick(item) }
        title.setText(item.titleResId)
        // Both branches set color and typeface, so no style from an earlier bound item is left on
        // the row.
        if (item.enabled) {
            applySelectedStyle()
        } else {
            applyUnselectedStyle()
        }
    }
}
