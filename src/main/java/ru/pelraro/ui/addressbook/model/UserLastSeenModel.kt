package ru.pelraro.ui.addressbook.model

/**
 * When a contact's user was last seen, as the screens show it.
 */
data class UserLastSeenModel(val lastSeenTime: Long, val isOnline: Boolean, val status: String?)
