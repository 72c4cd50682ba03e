/*
 * Tracks whether the given mail login has a VK binding and publishes the progress as AuthStatus
 * values. On start it registers itself as a VK auth callback and runs a check: it asks authApi
 * first, then bindApi, and saves a binding that bindApi found. A completed VK sign-in arriving in
 * onAuth creates a new binding and saves it. Check and create outcomes are also reported to the
 * miniapp bind callbacks. The callback that onStart adds is removed in onStop, so the two calls
 * must stay paired.
 */
package ru.pelraro.miniapp.interaction

import android.content.Context
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.SignUpData
import com.vk.auth.main.VkClientAuthCallback
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.oauth.VkOAuthService
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.validation.VkPhoneValidationErrorReason
import com.vk.superapp.bridges.LogoutReason
import ru.pelraro.mailbox.cmd.CommandResult
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.mailbox.cmd.await
import ru.pelraro.miniapp.bind.MiniappBindProvider
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.superapp.vkbind.AccountBinder
import ru.pelraro.superapp.vkbind.VkBindInfoLoader
import ru.pelraro.util.log.Log

class VkAuthInteractor(
    val context: Context,
    private val mailLogin: String
) : BaseInteractor(), VkClientAuthCallback {

    /**
     * GETTING while a check runs, AUTHORIZED once a binding is held, UNAUTHORIZED when the check
     * succeeds without a binding, DENIED on any failure, and CANCELED when the VK flow is
     * cancelled.
     */
    enum class AuthStatus {
        GETTING, AUTHORIZED, UNAUTHORIZED, DENIED, CANCELED
    }

    val authStatus = createLiveData<AuthStatus>()

    /**
     * Queried first in getAuthorization, and written with saveBindInfo after bindApi returns a
     * binding.
     */
    private val authApi = AccountBinder(context)

    /**
     * Its BindResult picks the path: Fail leads to DENIED, and Success leads to a saved binding or
     * UNAUTHORIZED.
     */
    private val bindApi = VkBindInfoLoader(context)

    override fun onStart() {
        super.onStart()
        // The callback is added before the check starts, and it stays registered only until
        // onStop.
        VkClientAuthLib.addAuthCallback(this)
        getAuthorization()
    }

    override fun onStop() {
        VkClientAuthLib.removeAuthCallback(this)
        super.onStop()
    }

    private fun getAuthorization() {
        launch {
            authStatus.value = AuthStatus.GETTING
            try {
                // A non-null binding already held by authApi ends the check as AUTHORIZED, and
                // bindApi is never called.
                val info = perform(authApi.getBindInfo(mailLogin))
                if (info != null) {
                    authStatus.value = AuthStatus.AUTHORIZED
                    return@launch
                }
                val result = perform(bindApi.loadBindInfo(mailLogin))
                when (result) {
                    is VkBindInfoLoader.BindResult.Fail -> {
                        authStatus.value = AuthStatus.DENIED
                        // Fail reports miniappCheckBindError, while Success reports
                        // miniappCheckBindSuccess even when no binding was found.
                        MiniappBindProvider.instance.getCallbacks(context).miniappCheckBindError()
                    }
                    is VkBindInfoLoader.BindResult.Success -> {
                        val data = result.bindInfo
                        // A Success with null bindInfo means the login has no binding yet, so the
                        // status becomes UNAUTHORIZED and nothing is saved.
                        if (data == null) {
                            authStatus.value = AuthStatus.UNAUTHORIZED
                        } else {
                            // The save runs before the status changes, so a failed save reaches
                            // the catch and gives DENIED rather than AUTHORIZED.
                            perform(authApi.saveBindInfo(data))
                            authStatus.value = AuthStatus.AUTHORIZED
                        }
                        MiniappBindProvider.instance.getCallbacks(context).miniappCheckBindSuccess()
                    }
                }
            } catch (e: Throwable) {
                // Any thrown error, including a failure rethrown by perform, ends as DENIED and
                // reports no bind callback.
                logger.e("getAuthorization failed", e)
                authStatus.value = AuthStatus.DENIED
            }
        }
    }

    /**
     * Awaits the command and returns its value, rethrowing any failure it reports.
     */
    suspend fun <T> perform(command: ObservableFuture<T>): T =
        when (val result = command.await()) {
            is CommandResult.Success -> result.data
            is CommandResult.Failure -> throw result.error ?: RuntimeException()
            is CommandResult.Cancelled -> throw result.error
            is CommandResult.Error -> throw result.error
        }

    /**
     * This override and the other callback overrides below, except onAuth and onCancel, only call
     * super.
     */
    override fun onAdditionalSignUpError() {
        super.onAdditionalSignUpError()
    }

    override fun onAuth(authResult: AuthResult) {
        launch {
            try {
                // The create result is used as is rather than through perform, and a Success is
                // saved before AUTHORIZED and miniappSetBindSuccess.
                val result = bindApi.createBindInfo(mailLogin)
                when (result) {
                    is VkBindInfoLoader.BindResult.Fail -> {
                        authStatus.value = AuthStatus.DENIED
                        MiniappBindProvider.instance.getCallbacks(context).miniappSetBindError()
                    }
                    is VkBindInfoLoader.BindResult.Success -> {
                        perform(authApi.saveBindInfo(result.bindInfo))
                        authStatus.value = AuthStatus.AUTHORIZED
                        MiniappBindProvider.instance.getCallbacks(context).miniappSetBindSuccess()
                    }
                }
            } catch (e: Throwable) {
                logger.e("onAuth failed", e)
                authStatus.value = AuthStatus.DENIED
            }
        }
    }

    override fun onCancel() {
        super.onCancel()
        // A cancel only changes the status; no bind callback is reported.
        authStatus.value = AuthStatus.CANCELED
    }

    override fun onExternalServiceAuth(service: VkOAuthService) {
        super.onExternalServiceAuth(service)
    }

    override fun onLogout(logoutReason: LogoutReason) {
        super.onLogout(logoutReason)
    }

    override fun onPhoneValidationCompleted(result: VkPhoneValidationCompleteResult) {
        super.onPhoneValidationCompleted(result)
    }

    override fun onPhoneValidationError(reason: VkPhoneValidationErrorReason) {
        super.onPhoneValidationError(reason)
    }

    override fun onRestoreBannedUserError() {
        super.onRestoreBannedUserError()
    }

    override fun onRestoreDeactivatedUserError() {
        super.onRestoreDeactivatedUserError()
    }

    override fun onSignUp(signUpType: Int, signUpData: SignUpData) {
        super.onSignUp(signUpType, signUpData)
    }

    companion object {
        private val logger = Log.getLog(VkAuthInteractor::class.java)
    }
}
