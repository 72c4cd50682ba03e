package ru.pelraro.ui.portal.interactor

import ru.pelraro.arch.channel.EventChannel
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBack

interface MailPortalInteractor {

    /**
     * Pairs the profile to reauthorize with the callback that reports the outcome.
     */
    data class AuthFailureData(val callback: AccessCallBack, val profile: MailboxProfile)

    val authFailures: EventChannel<AuthFailureData>

    /** Hears the portal's auth failures from here until onStop. */
    fun onStart()

    fun onStop()
}
