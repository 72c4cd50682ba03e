package ru.pelraro.ui.addressbook.model

import java.text.DateFormat
import java.util.Date

/**
 * When a contact's user was last seen, as the screens show it: [text] ("online", else the time),
 * and the [client] the user was seen in, from the status.
 */
data class UserLastSeenModel(val lastSeenTime: Long, val isOnline: Boolean, val status: String?) {
    /** Seen online or at some time. */
    val isVisible: Boolean get() = isOnline || lastSeenTime > 0

    val text: String
        get() = if (isOnline) "online"
        else DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(lastSeenTime))

    val client: Client? get() = Client.values().firstOrNull { it.name.equals(status, ignoreCase = true) }

    enum class Client { ANDROID, IOS, WEB }
}
