/*
 * Holds last-seen info per email in a concurrent map. putAll adds or overwrites entries, and clear
 * is the only call that removes them.
 */
package ru.pelraro.ui.addressbook.cache

import java.util.concurrent.ConcurrentHashMap

import ru.pelraro.ui.addressbook.model.UserLastSeenInfo
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "LastSeenCache")
object LastSeenCache {
    private val log = Log.getLog(LastSeenCache::class.java)
    private val lastSeenByEmail = ConcurrentHashMap<String, UserLastSeenInfo>()

    /**
     * Returns the live map, so later puts and clears show through to the caller.
     */
    fun getLastSeenMap(): Map<String, UserLastSeenInfo> = lastSeenByEmail

    fun getLastSeen(email: String) = lastSeenByEmail[email]

    fun putLastSeenInfo(usersInfo: Map<String, UserLastSeenInfo>) {
        // An incoming entry replaces any existing entry for the same email.
        lastSeenByEmail.putAll(usersInfo)
    }

    @JvmStatic
    fun clear() {
        log.v("clearLastSeenInfo")
        lastSeenByEmail.clear()
    }

}
