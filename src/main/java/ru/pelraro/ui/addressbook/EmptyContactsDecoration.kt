/*
 * Paints an empty-contacts placeholder straight onto the RecyclerView canvas when the adapter
 * holds only its service rows. It also records on the RecyclerView, through a view tag, whether
 * the placeholder was drawn. The placeholder view is inflated once and reused. It is re-measured
 * on every draw to the list's current width and then drawn vertically centred.
 */
package ru.pelraro.ui.addressbook

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R

internal class EmptyContactsDecoration(private val contactsListAdapter: ContactsListAdapter) :
        RecyclerView.ItemDecoration() {

    /**
     * Inflated lazily on the first empty draw and reused for all later draws.
     */
    private var cachedEmptyView: View? = null

    private fun drawEmptyView(canvas: Canvas, emptyView: View, scrollY: Int) {
        canvas.save()
        // The view is laid out at 0,0, so translating the canvas is what moves it to the computed
        // offset.
        canvas.translate(0F, scrollY.toFloat())
        emptyView.draw(canvas)
        canvas.restore()
    }

    private fun obtainEmptyView(parent: RecyclerView): View {
        val emptyView = cachedEmptyView
                ?: LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_contacts_view, parent, false).also { cachedEmptyView = it }
        // Width is forced to the list width and height is left unspecified, so the view takes its
        // natural height; measuring each draw follows list resizes.
        emptyView.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        )

        emptyView.layout(0, 0, emptyView.measuredWidth, emptyView.measuredHeight)
        return emptyView
    }

    // The list is empty when the adapter holds nothing but its service rows
    private fun shouldShowEmptyView() =
            contactsListAdapter.run {
                // Example: with a header and an extra row but no footer, the count is 1 + 1 = 2,
                // so the placeholder shows when getItemCount() is 2.
                val itemCount = when {
                    hasHeader() && hasFooter() -> 2
                    hasHeader() || hasFooter() -> 1
                    else -> 0
                }.let {
                    if (hasExtraRow()) {
                        it + 1
                    } else {
                        it
                    }
                }
                getItemCount() == itemCount
            }

    private fun setEmptyShown(parent: RecyclerView, emptyShown: Boolean) {
        parent.setTag(R.id.address_book_recycler_tag_key, emptyShown)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if (shouldShowEmptyView()) {
            val emptyView: View = obtainEmptyView(parent)
            // Example: a list 1000 high and a view 400 high give a top of 300. A view taller than
            // the list gives a negative top.
            val top: Int = (parent.height - emptyView.height) / 2
            drawEmptyView(canvas, emptyView, top)
            setEmptyShown(parent, true)
        } else {
            setEmptyShown(parent, false)
        }
    }
}
