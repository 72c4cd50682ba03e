/*
 * Drives AddressBookInteractorImpl directly against a fresh TestServer account. It subscribes to
 * the interactor's status, view-state and contact-state streams, asks for the contact list, and
 * then asks for last-seen info for that list. It then builds a second interactor and checks that
 * the contacts and statuses kept by the first are delivered before the refreshed list. Results
 * arrive asynchronously, so each expectation is polled through await. The @Before hook empties
 * both caches reached through their type names, because otherwise contacts kept by one test would
 * appear as cached results in the next.
 */
package ru.pelraro.ui.addressbook

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.executor.TaskExecutor
import ru.pelraro.features.FeatureSupportProvider
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.TestServer
import ru.pelraro.ui.addressbook.actions.AddressBookActions
import ru.pelraro.ui.addressbook.actions.AddressBookInteractorImpl
import ru.pelraro.ui.addressbook.cache.AddressBookCache
import ru.pelraro.ui.addressbook.cache.LastSeenCache
import ru.pelraro.ui.addressbook.cache.LastSeenManagerImpl
import ru.pelraro.ui.addressbook.model.UserLastSeenModel

/** The contacts list: the account's contacts from the stand-in, then when their users were last seen. */
@RunWith(RobolectricTestRunner::class)
class AddressBookListTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Tries up to 500 times, idling the main looper and sleeping 10 ms between tries, so it waits
     * about 5 seconds at most. The final assertTrue fails the test if the condition is still
     * false, so a timeout is never silent.
     */
    private fun await(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Each call builds a new interactor over the application's data manager and configuration. The
     * anonymous FeatureSupportProvider answers true to isSupported and false to isCallsSupported,
     * which fixes those two branches for every test here.
     */
    private fun interactor(): AddressBookInteractorImpl {
        val data = CommonDataManager.from(app)
        val config = ConfigurationRepository.from(app).configuration
        val features = object : FeatureSupportProvider {
            override fun isSupported() = true
            override fun isCallsSupported() = false
        }
        return AddressBookInteractorImpl(data, LastSeenManagerImpl(data, config), TaskExecutor(), config, features)
    }

    @Before
    fun clearCaches() {
        AddressBookCache.replaceContacts(emptyList())
        LastSeenCache.clear()
    }

    @Test
    fun listsContactsFromTheServerThenTheirLastSeen() {
        TestServer.fresh()
        // The account is registered before the interactor is built and started, so it is in place
        // when initContacts asks for the list.
        AccountManager.get(app).addAccountExplicitly(Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null)
        val book = interactor()
        val statuses = mutableListOf<AddressBookActions.StatusAction>()
        val views = mutableListOf<AddressBookActions.ViewStateAction>()
        val updates = mutableListOf<AddressBookActions.ContactStateAction>()
        // Observers are attached before start() and initContacts, so the lists record emissions
        // from the first one onward. The status list must then hold exactly Empty followed by
        // Loading.
        book.getStatusStates().observe { statuses.add(it) }
        book.getViewStates().observe { views.add(it) }
        book.getContactStates().observe { updates.add(it) }
        book.start()

        book.initContacts()
        // Only the first view state is awaited. views.single() then also proves that exactly one
        // arrived, of the Contacts kind, with both addresses in server order and no last-seen yet.
        await { views.isNotEmpty() }
        assertEquals(listOf(AddressBookActions.StatusAction.Empty, AddressBookActions.StatusAction.Loading), statuses)
        val contacts = views.single().contacts
        assertTrue(views.single() is AddressBookActions.ViewStateAction.Contacts)
        assertEquals(listOf("boris@pelraro.ru", "olga@pelraro.ru"), contacts.map { it.contact.email })
        assertNull(contacts[0].lastSeen)

        // Last-seen info is requested for the list just shown and comes back on the contact-state
        // stream, not the view-state stream. The first contact gets a fixed timestamp, offline,
        // status "android"; the second is online.
        book.loadUsersLastSeenInfo(contacts)
        await { updates.isNotEmpty() }
        val seen = updates.last().contacts
        assertEquals(UserLastSeenModel(1797000000000L, false, "android"), seen[0].lastSeen)
        assertTrue(seen[1].lastSeen!!.isOnline)

        // Kept contacts are shown at once on the next start, before fresh ones.
        val again = interactor()
        // The caches are not cleared between the two interactors, and this one is never started.
        // Two view states are awaited, and the first must be Loaded and already carry the
        // "android" status fetched above.
        val shown = mutableListOf<AddressBookActions.ViewStateAction>()
        again.getViewStates().observe { shown.add(it) }
        again.initContacts()
        await { shown.size == 2 }
        assertTrue(shown[0] is AddressBookActions.ViewStateAction.Loaded)
        assertEquals("android", shown[0].contacts[0].lastSeen!!.status)
        // Only the first interactor was started, so only it is stopped.
        book.stop()
    }
}
