/*
 * A RecyclerView adapter that shows identity labels as checkable rows, followed by an "other" row.
 * When the selected label is not in the list and has a non-blank name, an extra row for it is
 * placed just before the "other" row. Set selectedLabel, then call prepare before the list is laid
 * out. Row clicks are reported through selectLabel.
 */
package com.vk.superapp.browser.internal.ui.identity.adapters

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.palette.VkThemeHelperBase
import com.vk.superapp.api.dto.identity.WebIdentityLabel
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.ui.identity.views.CheckedTextView

internal class IdentityLabelAdapter(
    private val labels: List<WebIdentityLabel>,
    private val selectLabel: (WebIdentityLabel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedLabel: WebIdentityLabel? = null

    /**
     * Set only by prepare. It is true whenever selectedLabel is not in labels, including when the
     * selection is null, since indexOf gives -1 then.
     */
    private var customLabelSelected: Boolean = false

    private val hasCustomLabel: Boolean
        get() = customLabelSelected && selectedLabel?.name?.isNotBlank() == true

    /**
     * Must run after selectedLabel changes: hasCustomLabel, and so getItemCount, read the flag
     * computed here.
     */
    fun prepare() {
        customLabelSelected = labels.indexOf(selectedLabel) == -1
    }

    /**
     * For example, 3 labels plus a custom selection give 5 rows: the labels at 0 to 2, the custom
     * label at 3 and "other" at 4.
     */
    override fun getItemCount(): Int {
        val count = labels.size + 1
        return if (hasCustomLabel) count + 1 else count
    }

    fun getItemByPosition(position: Int): WebIdentityLabel {
        return labels[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelHolder =
        LabelHolder(
            CheckedTextView(parent.context)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LabelHolder -> {
                when {
                    // This check must come before the next branch, which would otherwise also
                    // match position labels.size.
                    hasCustomLabel && position == labels.size -> holder.bindLabel(selectedLabel!!)
                    position >= labels.size -> holder.bindAddLabel()
                    labels.size > position -> holder.bindLabel(labels[position])
                }
            }
        }
    }

    internal inner class LabelHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindAddLabel() {
            val checkedLabel = itemView as CheckedTextView
            with(checkedLabel) {
                setText(R.string.vk_identity_other)
                setBackgroundColor(Color.TRANSPARENT)
                setTextColor(ContextCompat.getColor(context, R.color.vk_header_blue))
            }
        }

        fun bindLabel(label: WebIdentityLabel) {
            val checkedLabel = itemView as CheckedTextView
            with(checkedLabel) {
                // The second argument checks the row whose label equals the current selection.
                setText(label.name, label == selectedLabel)
                VkThemeHelperBase.setDynamicTextColor(checkedLabel, R.attr.vk_text_primary)
                setBackgroundResource(R.drawable.vk_bottom_divider_bg)
            }
        }

        init {
            itemView.setOnClickListenerWithLock {
                // Both the custom row and the "other" row report a new WebIdentityLabel(0, "")
                // rather than the label shown.
                if (adapterPosition >= labels.size) {
                    selectLabel(WebIdentityLabel(0, ""))
                } else {
                    selectLabel(labels[adapterPosition])
                }
            }
        }
    }
}
