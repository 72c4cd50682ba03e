/*
 * Serves users' last-seen and online status per email, using LastSeenCache as the store.
 * getUsersLastSeenInfo reads only the cache and splits the emails into fresh entries and emails
 * whose entry is missing or older than the refresh interval. refreshUsersLastSeenInfo runs the
 * address book contacts command, maps its status into a result, writes that result to the cache
 * and notifies registered listeners on the main dispatcher. The enable checks combine the general
 * feature flag with the per-part flags from the same configuration.
 */
package ru.pelraro.ui.addressbook.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.concurrent.TimeUnit

import ru.pelraro.config.Configuration
import ru.pelraro.handlers.ErrorHandler
import ru.pelraro.handlers.ExceptionHandler
import ru.pelraro.handlers.chain.CommandResultChain
import ru.pelraro.handlers.chain.ErrorStep
import ru.pelraro.handlers.chain.ExceptionStep
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.ui.addressbook.cache.LastSeenManager.LastSeenCallback
import ru.pelraro.ui.addressbook.model.UserLastSeenInfo
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.addressbook.model.UsersLastSeenInfo
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "LastSeenManagerImpl")
class LastSeenManagerImpl(
    private val dataManager: MailContentManager,
    private val configuration: Configuration) : LastSeenManager {

    /**
     * Iterated on Dispatchers.Main in notifyOnRefreshLastSeenInfo.
     */
    private val listeners = ArrayList<LastSeenCallback>()
    /**
     * Read anew on each access, so every freshness check uses the current clock.
     */
    private val now get() = System.currentTimeMillis()

    private fun computeRefreshIntervalMillis() =
        TimeUnit.MINUTES.toMillis(configuration.usersLastSeenConfig.refreshIntervalMinutes.toLong())

    /**
     * Computed once at construction, so a later change to the configured interval does not affect
     * this instance; 5 minutes gives 300000 ms.
     */
    private val refreshIntervalMillis = computeRefreshIntervalMillis()

    private fun isFresh(info: UserLastSeenInfo?): Boolean {
        // An entry stamped at t stays fresh through t plus the interval, inclusive. With 300000
        // ms, an entry from 1000 is fresh at 301000 and stale at 301001. Null is never fresh.
        return info != null && now <= info.timestamp + refreshIntervalMillis
    }

    override fun isLastSeenEnabled(): Boolean {
        return isFeatureEnabled() && configuration.usersLastSeenConfig.isLastSeenEnabled
    }

    override fun isOnlineStatusEnabled(): Boolean {
        return isFeatureEnabled() && configuration.usersLastSeenConfig.isOnlineStatusEnabled
    }

    override fun addListener(listener: LastSeenCallback) {
        listeners.add(listener)
    }

    override fun removeListener(listener: LastSeenCallback) {
        listeners.remove(listener)
    }

    override suspend fun refreshUsersLastSeenInfo(
        emails: List<String>,
        onError: ErrorHandler,
        onException: ExceptionHandler,
    ) {
        // When the feature is off, this returns without running the command, calling the handlers,
        // touching the cache or notifying listeners.
        if (isFeatureEnabled().not()) {
            log.e("Feature users last seen info is disabled")
            return
        }
        // mailboxContext is read from dataManager as the receiver of run.
        val r = dataManager.run { getAddressbookContacts(mailboxContext, emails) }
        // await suspends until the command finishes. Errors and exceptions go to the caller's
        // handlers, and any status other than OK maps to an empty UsersLastSeenInfo.
        val usersInfo = CommandResultChain.from(r.future.await())
            .onError(ErrorStep(onError))
            .onException(ExceptionStep(onException, r.command))
            .map<UsersLastSeenInfo> {
                when (val result = it.result) {
                    is CommandStatus.OK -> result.data as UsersLastSeenInfo
                    else -> UsersLastSeenInfo(emptyMap())
                }
            }
            .getResult()
        LastSeenCache.putLastSeenInfo(usersInfo.usersInfo)
        // Listeners receive only the freshly fetched entries, not the whole cache.
        notifyOnRefreshLastSeenInfo(UsersLastSeenInfo(usersInfo.usersInfo))
    }

    override suspend fun getUsersLastSeenInfo(emails: List<String>): UsersLastSeenInfo {
        // LinkedHashMap keeps the fresh entries in the caller's email order.
        val usersInfo: MutableMap<String, UserLastSeenInfo> = LinkedHashMap()
        val emailsForRefresh = arrayListOf<String>()
        emails.forEach { email ->
            LastSeenCache.getLastSeen(email).let { userLastSeenInfo ->
                if (isFresh(userLastSeenInfo)) {
                    // Non-null here, because isFresh returns true only for non-null info.
                    usersInfo[email] = userLastSeenInfo!!
                } else {
                    emailsForRefresh.add(email)
                }
            }
        }
        log.e("Get users last seen info with = UsersInfo size" +
                "${usersInfo.size} , Emails for refresh size = ${emailsForRefresh.size}")
        // For emails [a, b] with a fresh and b missing, the result is map {a} and refresh list
        // [b].
        return UsersLastSeenInfo(usersInfo, emailsForRefresh)
    }

    override suspend fun toDisplayInfo(map: Map<String, UserLastSeenInfo>): Map<String, UserLastSeenModel> {
        // Keys stay the same, and each value keeps only the last-seen time, the online flag and
        // the status.
        return map.mapValues { value ->
            UserLastSeenModel(value.value.lastSeenTime, value.value.isOnline, value.value.status)
        }
    }

    fun isFeatureEnabled() = configuration.usersLastSeenConfig.isEnabled

    private suspend fun notifyOnRefreshLastSeenInfo(usersLastSeenInfo: UsersLastSeenInfo) {
        log.e("Notify on success refresh last seen info")
        // The refresh suspends until every listener has been called on the main dispatcher.
        withContext(Dispatchers.Main) {
            listeners.forEach {
                it.onLastSeenInfoRefreshed(usersLastSeenInfo)
            }
        }
    }

    private companion object {
        private val log = Log.getLog(LastSeenManagerImpl::class.java)
    }
}
