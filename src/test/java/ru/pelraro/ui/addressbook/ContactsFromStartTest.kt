/*
 * Launches the app through ScreenPlayer and plays each line of a step script from the test
 * resources. The assertions then read the resulting transcript in slices, each running from one
 * "== step" header to the next. That way the checks on the list, the search icon, the search
 * result and the card each see only what was dumped after their own step. The last slice starts at
 * the final header, and the activity left current must be ContactActivity.
 */
package ru.pelraro.ui.addressbook

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.mailapp.ScreenPlayer
import ru.pelraro.mailapp.TestServer
import ru.pelraro.ui.addressbook.card.ContactActivity

/** From the start: the contacts tab lists the account's contacts with last seen, its search narrows them, a tap opens the card. */
@RunWith(RobolectricTestRunner::class)
class ContactsFromStartTest {
    @Test
    fun contactsTabListsSearchesAndOpensACard() {
        TestServer.fresh()
        val player = ScreenPlayer()
        player.launch()
        File("src/test/resources/steps/contacts.txt").readLines().forEach { player.play(it) }
        val t = player.transcript()
        // If a header is missing, indexOf gives -1 and substring throws, so a changed step script
        // fails here before any content check.
        val list = t.substring(t.indexOf("== tap Contacts"), t.indexOf("== tapid icon_search"))
        assertTrue(list, list.contains("\"Boris Ivanov\"") && list.contains("\"olga@pelraro.ru · online\""))
        // The contacts' toolbar stands in the portal's toolbar area (in place of the mail app's)
        val area = Regex("( *)FrameLayout #portal_toolbar_container\n((\\1 .*\n)*)").find(list)?.groupValues?.get(2).orEmpty()
        // The regex takes the indentation before the portal_toolbar_container line and then every
        // following line indented at least one space deeper, which is that container's subtree.
        // For "␠␠FrameLayout #portal_toolbar_container", "␠␠␠␠CustomToolbar", "␠␠Other", group 2
        // is only the CustomToolbar line. With no match, area is empty and this check fails.
        assertTrue(list, area.contains("CustomToolbar") && area.contains("#icon_search") && !area.contains("#spinner"))
        val icon = t.substring(t.indexOf("== tapid icon_search"), t.indexOf("== type address_book_search"))
        assertTrue(icon, icon.contains("#icon_search") && icon.contains("#address_book_search"))
        val found = t.substring(t.indexOf("== type address_book_search"), t.indexOf("== tap Olga Smirnova"))
        // The search text must drop the other contact from the list shown after typing.
        assertFalse(found, found.contains("Boris Ivanov"))
        val card = t.substring(t.lastIndexOf("== "))
        assertEquals(ContactActivity::class.java, player.current().javaClass)
        assertTrue(card, card.contains("\"olga.home@mail.example\"") || card.contains("\"olga@pelraro.ru\""))
        assertTrue(card, card.contains("\"3 November 1991\""))
    }
}
