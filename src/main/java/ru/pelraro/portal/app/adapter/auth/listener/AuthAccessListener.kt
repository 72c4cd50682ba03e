package ru.pelraro.portal.app.adapter.auth.listener

/**
 * Told when an app of the portal found the account of this login no longer signed in; it answers
 * through one of the two callbacks.
 */
interface AuthAccessListener {
    fun onAuthAccessDenied(login: String, onUserReauthorized: () -> Unit, onError: () -> Unit)
}
