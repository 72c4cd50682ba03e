package ru.pelraro.ui.addressbook

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.ui.addressbook.model.ContactViewState

/**
 * The address book list: the contacts (name, then the address and whether the user is online), and a
 * footer row while more contacts are loading. It has no header or extra row (hasHeader() and
 * hasExtraRow() answer false for EmptyContactsDecoration).
 */
internal class ContactsListAdapter : RecyclerView.Adapter<ContactsListAdapter.RowHolder>() {

    class RowHolder(val title: TextView, val subtitle: TextView?, root: android.view.View) : RecyclerView.ViewHolder(root)

    private val contacts = ArrayList<ContactViewState>()
    private val all = ArrayList<ContactViewState>()
    private var filter = ""

    /** Told of a tap (false) or a long press (true) on a contact's row. */
    var onContactClicked: ((ContactViewState, Boolean) -> Unit)? = null
    private var footer = false

    fun setContacts(list: List<ContactViewState>) {
        all.clear()
        all.addAll(list)
        setFilter(filter)
    }

    /** Shows only the contacts whose name or address holds the text. */
    fun setFilter(text: String) {
        filter = text.trim().lowercase()
        contacts.clear()
        contacts.addAll(all.filter {
            filter.isEmpty() || it.contact.displayName.orEmpty().lowercase().contains(filter) ||
                it.contact.email.orEmpty().lowercase().contains(filter)
        })
        notifyDataSetChanged()
    }

    fun setFooterShown(shown: Boolean) {
        footer = shown
        notifyDataSetChanged()
    }

    fun hasHeader() = false

    fun hasFooter() = footer

    fun hasExtraRow() = false

    override fun getItemCount(): Int = contacts.size + if (footer) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < contacts.size) TYPE_CONTACT else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val root = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return RowHolder(root.findViewById(android.R.id.text1), root.findViewById(android.R.id.text2), root)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val context = holder.itemView.context
        when (getItemViewType(position)) {
            TYPE_CONTACT -> {
                val state = contacts[position]
                holder.itemView.setOnClickListener { onContactClicked?.invoke(state, false) }
                holder.itemView.setOnLongClickListener { onContactClicked?.invoke(state, true); true }
                holder.title.text = state.contact.displayName
                val seen = state.lastSeen
                holder.subtitle?.text = if (seen?.isOnline == true) {
                    context.getString(R.string.contacts_online, state.contact.email)
                } else state.contact.email
            }
            else -> {
                holder.itemView.setOnClickListener(null)
                holder.itemView.setOnLongClickListener(null)
                holder.title.setText(R.string.contacts_loading)
                holder.subtitle?.text = ""
            }
        }
    }

    private companion object {
        const val TYPE_CONTACT = 1
        const val TYPE_FOOTER = 3
    }
}
