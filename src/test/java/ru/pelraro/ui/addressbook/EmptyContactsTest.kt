/*
 * Signs in through scripted UI steps, opens the contacts tab, and then reads a tag the list sets
 * while it draws. That tag must be false while contacts are shown and true after a search that
 * matches nothing.
 */
package ru.pelraro.ui.addressbook

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.mailapp.ScreenPlayer
import ru.pelraro.mailapp.TestServer

/** The contacts tab's empty-list placeholder: drawn only while the list shows no contact. */
@RunWith(RobolectricTestRunner::class)
class EmptyContactsTest {

    private fun drawn(list: RecyclerView): Any? {
        // Drawing onto an offscreen bitmap of the list's own size runs its draw path, which sets
        // the tag. The list must already be laid out, since Bitmap.createBitmap throws for a zero
        // width or height. A tag never set reads as null, which fails both equality checks.
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        return list.getTag(R.id.address_book_recycler_tag_key)
    }

    @Test
    fun placeholderShowsOnlyWithoutContacts() {
        TestServer.fresh()
        val player = ScreenPlayer()
        player.launch()
        listOf("tap Mail", "type login anna@pelraro.ru", "type password anna-pass", "tap Log in", "wait 2000",
                "tap Contacts", "wait 1500").forEach { player.play(it) }
        val list = player.current().findViewById<RecyclerView>(R.id.address_book_list)
        assertEquals(false, drawn(list))

        player.play("tapid icon_search")
        player.play("type address_book_search nobody-matches-this")
        assertEquals(true, drawn(list))
    }
}
