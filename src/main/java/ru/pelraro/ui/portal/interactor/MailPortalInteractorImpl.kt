/*
 * Turns auth failures reported on the shared PortalEventBus into values on a channel for the UI
 * layer. Between onStart and onStop the instance is registered on the bus as an
 * AuthAccessListener, and each denied login is matched to a stored profile through
 * MailContentManager. A match is published on authFailures together with a callback that forwards
 * the user's later outcome to the lambdas the bus supplied. onStop unregisters before calling the
 * base onStop, the reverse of the order in onStart.
 */
package ru.pelraro.ui.portal.interactor

import ru.pelraro.arch.channel.EventChannel
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.ui.portal.interactor.MailPortalInteractor.AuthFailureData
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.portal.app.adapter.auth.listener.AuthAccessListener
import ru.pelraro.portal.app.adapter.events.PortalEventBus
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MailPortalInteractorImpl")
internal class MailPortalInteractorImpl constructor(private val dataManager: MailContentManager) : BaseInteractor(), MailPortalInteractor, AuthAccessListener {

    /**
     * Channel made by the base interactor; each value carries the callback and profile for one
     * failure.
     */
    override val authFailures: EventChannel<AuthFailureData> = createChannel()

    override fun onStart() {
        super.onStart()
        PortalEventBus.getInstance().register(this)
    }

    override fun onStop() {
        PortalEventBus.getInstance().unregister(this)
        super.onStop()
    }

    override fun onAuthAccessDenied(login: String, onUserReauthorized: () -> Unit, onError: () -> Unit) {
        LOG.i("onAuthAccessDenied! Login = $login")
        // A login with no matching profile is reported back to the caller as an error.
        val profile = dataManager.findProfile(login)
        if (profile != null) {
            // Wraps the caller's two lambdas so observers can answer without knowing about the
            // bus.
            val callback = ReauthorizeCallback(onUserReauthorized, onError)
            authFailures.value = AuthFailureData(callback, profile)
        } else {
            onError()
        }
    }

    private class ReauthorizeCallback(private val onReauthorized: () -> Unit, private val onError: () -> Unit) : AccessCallBack {
        override fun onAccessed() {
            LOG.i("ReauthorizeCallback: onAccessed")
            onReauthorized()
        }

        override fun onAccessDenied() {
            LOG.i("ReauthorizeCallback: onAccessDenied")
            onError()
        }

        /**
         * A cancel is reported to the caller as an error, the same way as a denial, and the method
         * returns true.
         */
        override fun onCancelled(): Boolean {
            LOG.i("ReauthorizeCallback: onCancelled")
            onError()
            return true
        }
    }

    companion object {
        private val LOG = Log.getLog(MailPortalInteractorImpl::class.java)
    }
}
