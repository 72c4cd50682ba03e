package ru.pelraro.portal.app.adapter.events

import ru.pelraro.portal.app.adapter.auth.listener.AuthAccessListener

/**
 * Carries the portal apps' auth failures to the listeners registered for them. A failure with no
 * listener is answered as an error.
 */
class PortalEventBus private constructor() {

    private val authListeners = ArrayList<AuthAccessListener>()

    @Synchronized
    fun register(listener: AuthAccessListener) {
        if (listener !in authListeners) authListeners.add(listener)
    }

    @Synchronized
    fun unregister(listener: AuthAccessListener) {
        authListeners.remove(listener)
    }

    fun onAuthAccessDenied(login: String, onUserReauthorized: () -> Unit, onError: () -> Unit) {
        val listeners = synchronized(this) { authListeners.toList() }
        if (listeners.isEmpty()) {
            onError()
        }
        listeners.forEach { it.onAuthAccessDenied(login, onUserReauthorized, onError) }
    }

    companion object {
        private val INSTANCE = PortalEventBus()

        @JvmStatic
        fun getInstance(): PortalEventBus = INSTANCE
    }
}
