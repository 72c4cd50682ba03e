/*
 * Opens the contact card the way the address book does. openCard fetches the top contacts, hands
 * one to BrowseContactAddressBookListener from a bare activity, captures the Intent that starts,
 * and builds ContactActivity from it. The tests then read the card's detail rows and press action
 * buttons found by the view tag Action.tagOf gives. They also pick rows in the more-options sheet
 * and check the started activities, clipboard, toast and the muted list in the server's JSON
 * state. @Before adds the account before any card opens.
 */
package ru.pelraro.ui.addressbook.card

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.pelraro.calls.launcher.CallLauncher
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.TestServer
import ru.pelraro.ui.addressbook.BrowseContactAddressBookListener
import ru.pelraro.ui.addressbook.model.Action
import ru.pelraro.ui.addressbook.model.AddressBookContact
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.filters.FilterActivity
import ru.pelraro.ui.writemail.SharingActivity

/** The contact card, opened from the address book list as a tap on a contact opens it. */
@RunWith(RobolectricTestRunner::class)
class ContactCardTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept from TestServer.fresh() so mutedOnServer can read the server's JSON state.
     */
    private lateinit var server: stubs.server.StubServer

    /**
     * Polls for about 5 seconds at most (500 tries, 10 ms apart), idling the main looper each
     * time, and then asserts the condition once more.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Before
    fun signIn() {
        server = TestServer.fresh()
        AccountManager.get(app).addAccountExplicitly(Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null)
    }

    /** Taps the contact of the address in the list and opens the card the tap starts. */
    private fun openCard(email: String): AppCompatActivity {
        val data = CommonDataManager.from(app)
        // runBlocking waits on the future of getTopContacts(30). The asked address must be among
        // those 30, or first throws NoSuchElementException.
        val contacts = kotlinx.coroutines.runBlocking { data.getTopContacts(30).future.await() }.data
        val list = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The contact is passed with a blank last-seen model (0, offline, no status).
        // showsTheContactsDetails still waits for the last-seen container to become visible.
        BrowseContactAddressBookListener.onContactSelected(
            AddressBookContact(contacts.first { it.email == email }, UserLastSeenModel(0, false, null)), list)
        var started: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the loop keeps it in started.
        // Polling covers a start made after the selection call returns.
        await { started = shadowOf(list).nextStartedActivity; started != null }
        assertEquals(ContactActivity::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(ContactActivity::class.java, started).setup().get()
    }

    /**
     * Gives one string per child of the info block, in child order, joining title and value. For
     * example, a row titled Email gives "Email: " followed by its address.
     */
    private fun rows(card: AppCompatActivity): List<String> {
        val block = card.findViewById<ViewGroup>(R.id.additional_info_block)
        return (0 until block.childCount).map {
            block.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() + ": " +
                block.getChildAt(it).findViewById<TextView>(R.id.value).text.toString()
        }
    }

    @Test
    fun showsTheContactsDetails() {
        val card = openCard("boris@pelraro.ru")
        // Waits for both the Birthday row, which is last in the expected list, and the visible
        // last-seen container before comparing the rows exactly.
        await { rows(card).any { it.startsWith("Birthday") } && card.findViewById<View>(R.id.last_seen_container).visibility == View.VISIBLE }
        assertEquals("Boris Ivanov", card.findViewById<TextView>(R.id.contact_card_fullname).text.toString())
        assertEquals(listOf("Email: boris@pelraro.ru", "Phone: +7 900 111-22-33", "Gender: Male", "Nickname: bivanov",
            "Company: Pelraro", "Job title: Engineer", "Skype: boris.ivanov", "VK: id1001", "Birthday: 12 April 1988"), rows(card))
        val options = card.findViewById<RecyclerView>(R.id.person_option_recycler)
        // Three person options are expected; actionsReachTheirScreensAndTheServer clicks the third
        // to search mail.
        assertEquals(3, options.adapter!!.itemCount)
    }

    private fun tap(card: AppCompatActivity, action: Action) {
        // The button is looked up by tag in the whole window, and idling afterwards runs any work
        // the click posted to the main looper.
        card.window.decorView.findViewWithTag<View>(Action.tagOf(action)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks the row of the card's options sheet, once the sheet shows it. */
    private fun pick(card: AppCompatActivity, text: String) {
        // Finds the sheet by its fragment tag and the row by its visible text. It gives null while
        // the sheet is absent, has no view yet, or has no such row, which is why pick awaits it. A
        // wrong text fails after the await times out.
        fun row() = (card.supportFragmentManager.findFragmentByTag("contact_card_more_option_dialog") as MoreOptionsDialogFragment?)
            ?.view?.findViewById<ViewGroup>(R.id.action_container)?.let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.item_text).text.toString() == text }
        await { row() != null }
        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads while holding the state object's monitor. A missing entry for the account gives an
     * empty list, which is what the unmute step waits for.
     */
    private fun mutedOnServer() = synchronized(server.state()) {
        server.state().getAsJsonObject("contacts").getAsJsonObject("muted").getAsJsonArray("anna@pelraro.ru")
            ?.map { it.asString } ?: emptyList()
    }

    @Test
    fun actionsReachTheirScreensAndTheServer() {
        val card = openCard("boris@pelraro.ru")
        // The More button is awaited first, since the action bar is shown only after the card's
        // actions are bound.
        await { card.window.decorView.findViewWithTag<View>(Action.tagOf(Action.More))?.visibility == View.VISIBLE }
        val started = shadowOf(card)

        tap(card, Action.WriteEmail)
        val write = started.nextStartedActivity
        assertEquals(SharingActivity::class.java.name, write.component!!.className)
        // Building SharingActivity from the captured intent checks that the recipient field was
        // filled from the card.
        val compose = Robolectric.buildActivity(SharingActivity::class.java, write).setup().get()
        assertEquals("boris@pelraro.ru", compose.findViewById<TextView>(R.id.new_mail_to).text.toString())

        tap(card, Action.VideoCall)
        // The video call is checked only through the newest entry of CallLauncher.started: the
        // address, "contact_card" and true.
        assertEquals(Triple("boris@pelraro.ru", "contact_card", true), CallLauncher.started.last())

        tap(card, Action.More)
        // The sheet's row text follows the mute state. After "off" the server lists exactly this
        // address as muted, and after "on" that list is empty again.
        pick(card, "Turn notifications off")
        await { mutedOnServer() == listOf("boris@pelraro.ru") }
        tap(card, Action.More)
        pick(card, "Turn notifications on")
        await { mutedOnServer().isEmpty() }

        tap(card, Action.More)
        pick(card, "Save to contacts")
        // peekNextStartedActivity does not consume the intent, so the wait leaves it for the
        // nextStartedActivity call below.
        await { started.peekNextStartedActivity() != null }
        val save = started.nextStartedActivity
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, save.action)
        assertEquals("+7 900 111-22-33", save.getStringExtra(ContactsContract.Intents.Insert.PHONE))

        tap(card, Action.More)
        pick(card, "Add a filter")
        await { started.peekNextStartedActivity() != null }
        val filter = started.nextStartedActivity
        assertEquals(FilterActivity::class.java.name, filter.component!!.className)
        assertEquals(listOf("boris@pelraro.ru"), filter.getStringArrayExtra("from_emails")!!.toList())

        val phone = card.findViewById<View>(R.id.contact_card_phone_view)
        // A long click copies the phone to the clipboard. A plain click opens the sheet, whose
        // Call row starts an intent with a tel: URI holding the number as shown.
        phone.performLongClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+7 900 111-22-33", clipboard.primaryClip!!.getItemAt(0).text.toString())
        phone.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pick(card, "Call +7 900 111-22-33")
        assertEquals("tel:+7 900 111-22-33", started.nextStartedActivity.data.toString())

        val options = card.findViewById<RecyclerView>(R.id.person_option_recycler)
        // RecyclerView creates children only once it is laid out. measure(0, 0) passes UNSPECIFIED
        // specs, and a 1000×100 layout then makes the three option items children 0 to 2.
        options.measure(0, 0)
        options.layout(0, 0, 1000, 100)
        options.getChildAt(2).performClick()
        val search = started.nextStartedActivity
        val query = search.getSerializableExtra("extra_search_query") as MailboxSearch
        // The third option must search mail from this address with attachments only.
        assertEquals("boris@pelraro.ru" to true, query.from to query.isWithAttachments)
    }

    @Test
    fun addingAFilterForACoveredSenderSaysSo() {
        // With the fresh server state, this contact already has a filter, so "Add a filter" shows
        // a toast naming the address instead of starting FilterActivity.
        val card = openCard("olga@pelraro.ru")
        await { card.window.decorView.findViewWithTag<View>(Action.tagOf(Action.More))?.visibility == View.VISIBLE }
        tap(card, Action.More)
        pick(card, "Add a filter")
        await { ShadowToast.getLatestToast() != null }
        assertEquals("A filter already exists for olga@pelraro.ru", ShadowToast.getTextOfLatestToast())
    }
}
