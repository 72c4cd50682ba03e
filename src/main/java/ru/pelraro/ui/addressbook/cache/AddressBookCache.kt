/*
 * Keeps one process-wide list of contacts. Readers get the live list, and writers replace it,
 * filter it by account or cut it to its first hundred entries, all under one shared lock.
 */
package ru.pelraro.ui.addressbook.cache

import java.util.concurrent.CopyOnWriteArrayList

import ru.pelraro.data.contact.Contact
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "AddressBookCache")
object AddressBookCache {
    private val log = Log.getLog(AddressBookCache::class.java)
    private const val MAX_CONTACTS_TO_SAVE = 100

    // Modifications of 'contacts' are synchronized by 'lock'
    private val contacts: MutableList<Contact> = CopyOnWriteArrayList()
    private val lock = Any()

    /**
     * Returns the live list, not a copy, so later writes show through to callers.
     */
    fun getContacts(): Collection<Contact> = contacts

    fun replaceContacts(contacts: Collection<Contact>) {
        // The lock keeps other writers from running between clear and addAll.
        synchronized(lock) {
            this.contacts.clear()
            this.contacts.addAll(contacts)
        }
    }

    @JvmStatic
    fun removeContactsOfAccount(account: String) {
        synchronized(lock) {
            val filteredContacts = mutableListOf<Contact>().apply {
                contacts.forEach {
                    if (it.account != account) {
                        add(it)
                    }
                }
            }
            // replaceContacts takes the same lock again, which synchronized allows on the thread
            // that already holds it.
            AddressBookCache.replaceContacts(filteredContacts)
        }
    }

    fun trimCache() {
        synchronized(lock) {
            if (contacts.size > MAX_CONTACTS_TO_SAVE) {
                // Keeps indexes 0 to 99: with 130 contacts, the last 30 are dropped.
                contacts.subList(MAX_CONTACTS_TO_SAVE, contacts.size).clear()
                log.v("cropAddressBookCache()")
            }
        }
    }
}
