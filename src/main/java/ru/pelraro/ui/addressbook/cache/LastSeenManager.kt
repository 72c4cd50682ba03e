package ru.pelraro.ui.addressbook.cache

import ru.pelraro.handlers.ErrorHandler
import ru.pelraro.handlers.ExceptionHandler
import ru.pelraro.ui.addressbook.model.UserLastSeenInfo
import ru.pelraro.ui.addressbook.model.UserLastSeenModel
import ru.pelraro.ui.addressbook.model.UsersLastSeenInfo

/**
 * When the users of contacts were last seen: kept answers while fresh, asked from the server
 * otherwise; listeners hear of each refresh.
 */
interface LastSeenManager {
    fun isLastSeenEnabled(): Boolean

    fun isOnlineStatusEnabled(): Boolean

    fun addListener(listener: LastSeenCallback)

    fun removeListener(listener: LastSeenCallback)

    suspend fun refreshUsersLastSeenInfo(emails: List<String>, onError: ErrorHandler, onException: ExceptionHandler)

    suspend fun getUsersLastSeenInfo(emails: List<String>): UsersLastSeenInfo

    suspend fun toDisplayInfo(map: Map<String, UserLastSeenInfo>): Map<String, UserLastSeenModel>

    interface LastSeenCallback {
        fun onLastSeenInfoRefreshed(usersLastSeenInfo: UsersLastSeenInfo)
    }
}
