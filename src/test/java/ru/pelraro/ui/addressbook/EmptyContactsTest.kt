package ru.pelraro.ui.addressbook

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.data.contact.Contact
import ru.pelraro.ui.addressbook.model.ContactViewState

/** The empty-list placeholder: drawn while the list holds only its service rows. */
@RunWith(RobolectricTestRunner::class)
class EmptyContactsTest {

    private fun drawn(list: RecyclerView): Any? {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.draw(Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)))
        return list.getTag(R.id.address_book_recycler_tag_key)
    }

    @Test
    fun placeholderShowsOnlyWithoutContacts() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        val adapter = ContactsListAdapter()
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        list.addItemDecoration(EmptyContactsDecoration(adapter))

        adapter.setHeaderShown(true)
        adapter.setFooterShown(true)
        assertEquals(true, drawn(list))

        adapter.setContacts(listOf(ContactViewState(Contact("c1", "anna@pelraro.ru", "Boris Ivanov", "boris@pelraro.ru", "", null))))
        assertEquals(false, drawn(list))

        adapter.setContacts(emptyList())
        adapter.setExtraRowShown(true)
        assertEquals(true, drawn(list))
    }
}
