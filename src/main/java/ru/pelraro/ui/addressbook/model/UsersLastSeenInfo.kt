package ru.pelraro.ui.addressbook.model

/**
 * When the users of some addresses were last seen, and which addresses are to be asked again.
 */
data class UsersLastSeenInfo(
    val usersInfo: Map<String, UserLastSeenInfo>,
    val emailsForRefresh: List<String> = emptyList()
)

/**
 * When a user was last seen, as known at [timestamp].
 */
data class UserLastSeenInfo(val timestamp: Long, val lastSeenTime: Long, val isOnline: Boolean, val status: String?)
