/*
 * Extends an access token by opening the ask-password screen and acting on the first event that
 * screen publishes on askPasswordBus, in either a callback form or a blocking form. Both forms
 * share the volatile ready flag and a ReentrantLock. A call made while ready is false is refused
 * at once, with a cancel callback or a null result. Otherwise ready is cleared before the screen
 * starts and set again once an outcome or error arrives.
 */
package com.vk.auth.main

import android.content.Context
import com.vk.auth.ui.askpassword.AskPasswordEvent
import com.vk.auth.ui.askpassword.ValidationCancelled
import com.vk.auth.ui.askpassword.ValidationDone
import com.vk.auth.ui.askpassword.ValidationNewUser
import com.vk.auth.ui.askpassword.VkAskPasswordActivity
import com.vk.auth.ui.askpassword.askPasswordBus
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object VkExtendTokenManager {

    /**
     * True while no extension flow is running; isReady exposes it to callers.
     */
    @Volatile private var ready: Boolean = true
    private val lock = ReentrantLock()

    interface Callback {
        fun onTokenExtendSuccess(newToken: String)
        fun onNewUserAuthSuccess(userId: Int, newToken: String)
        fun onTokenExtendCancel()
    }

    fun extendToken(
        context: Context,
        token: String,
        hash: String,
        callback: Callback
    ) {

        if (!ready) {
            callback.onTokenExtendCancel()
            return
        }

        lock.withLock {
            ready = false
            VkAskPasswordActivity.start(context, token, hash)
            // take(1) ends the subscription after the first event, so later bus events do not
            // reach this callback.
            askPasswordBus.events.take(1).subscribe(
                { result ->
                    when (result) {
                        is ValidationNewUser -> callback.onNewUserAuthSuccess(
                            result.userId,
                            result.newToken
                        )
                        is ValidationDone -> callback.onTokenExtendSuccess(result.newToken)
                        is ValidationCancelled -> callback.onTokenExtendCancel()
                    }
                    // Reset after any event, including one of a type not matched above, which
                    // calls no callback.
                    ready = true
                },
                {
                    // A stream error is reported as a cancel so the caller always hears back.
                    callback.onTokenExtendCancel()
                    ready = true
                }
            )
        }
    }

    /**
     * Blocks the calling thread, while holding the lock, until the bus emits its first event.
     */
    fun extendToken(
        context: Context,
        token: String,
        hash: String
    ) : VkExtendResult? {

        if (!ready) {
            return null
        }

        lock.withLock {
            ready = false
            try {
                VkAskPasswordActivity.start(context, token, hash)
                // runCatching turns a stream error into null, which ends in the same null return
                // as ValidationCancelled.
                val result: AskPasswordEvent? = kotlin.runCatching {
                    askPasswordBus.events.blockingFirst()
                }.getOrNull()
                if (result is ValidationDone)
                    return VkExtendResult.SuccessExtend(result.newToken)
                else if (result is ValidationNewUser)
                    return VkExtendResult.SuccessAuth(result.userId, result.newToken)
            } finally {
                // Runs on the early returns and when start throws, so ready is never left false.
                ready = true
            }
        }
        return null
    }

    /**
     * Both results carry the new token; SuccessAuth adds the user id for the new-user case.
     */
    sealed class VkExtendResult (val accessToken: String) {
        class SuccessExtend(accessToken: String) : VkExtendResult(accessToken)
        class SuccessAuth(val userId: Int, accessToken: String) : VkExtendResult(accessToken)
    }

    fun isReady() = ready
}
