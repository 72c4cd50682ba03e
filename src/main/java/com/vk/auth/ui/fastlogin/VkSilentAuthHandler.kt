/*
 * Runs a silent-token login for the fast-login flow and turns its outcome into calls on a callback
 * supplied by the caller. authUser builds the auth observable and a CompositeDisposable, and
 * runAuth subscribes to it with progress shown on subscribe and hidden on terminate. A result goes
 * to every AuthLib callback and then to the handler callback. A failure goes to handleError, which
 * informs the optional internal callback first, then picks a callback method or a screen by
 * exception type, and in most cases asks the callback to reload the user. Retries started from
 * phone validation reuse the same disposable, so disposing the value from authUser cancels them
 * too.
 */
package com.vk.auth.ui.fastlogin

import androidx.fragment.app.FragmentActivity
import com.vk.auth.AuthHelper
import com.vk.auth.api.models.AuthResult
import com.vk.auth.client.R
import com.vk.auth.handlers.PhoneValidationRequiredHandler
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthLib
import com.vk.auth.main.SignUpData
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.signup.VkAdditionalSignUpData
import com.vk.auth.validation.VkBanRouterInfo
import com.vk.auth.validation.VkExtraValidationRouter
import com.vk.auth.validation.VkPassportRouterInfo
import com.vk.core.extensions.addTo
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.IOException

internal class VkSilentAuthHandler(
    private val activity: FragmentActivity,
    private val callback: VkSilentAuthHandlerCallback
) {
    /**
     * Optional hook set elsewhere in the library; when present it sees every auth error before
     * type-specific handling starts.
     */
    internal var internalCallback: VkSilentAuthHandlerInternalCallback? = null

    private fun runAuth(
        authObservable: Observable<AuthResult>,
        user: VkFastLoginModifiedUser?,
        disposable: CompositeDisposable
    ) {
        // Stops a retry from phone validation from subscribing after the caller has disposed the
        // container returned by authUser.
        if (disposable.isDisposed) return

        val subscription = authObservable
            .doOnSubscribe {
                callback.onShowProgress()
            }
            .doOnTerminate {
                callback.onHideProgress()
            }
            .doOnError {
            }
            .subscribe(
                { authResult ->
                    AuthLib.forEachCallback { it.onAuth(authResult) }
                    callback.onSuccess(authResult)
                },
                {
                    handleError(it, user, disposable)
                }
            )
        // Tying the subscription to the shared container lets one dispose call cancel the first
        // attempt and any retries.
        subscription.addTo(disposable)
    }

    /**
     * Uses an empty auth state and the FAST_LOGIN source; the caller owns the returned disposable
     * and should dispose it when the screen goes away.
     */
    fun authUser(silentAuthInfo: SilentAuthInfo, user: VkFastLoginModifiedUser? = null): Disposable {
        val authObservable = AuthHelper.auth(activity, VkAuthState.empty(), silentAuthInfo, user, SilentAuthSource.FAST_LOGIN)
        val disposable = CompositeDisposable()
        runAuth(authObservable, user, disposable)
        return disposable
    }

    private fun handleError(authError: Throwable, user: VkFastLoginModifiedUser?, disposable: CompositeDisposable) {
        internalCallback?.onError(authError)
        // Lazy, so the router factory runs only in the sign-up, passport and ban branches that
        // actually use it.
        val validateRouter: VkExtraValidationRouter by lazy { AuthLibBridge.extraValidationRouterFactory(activity) }
        // Stays true unless a branch below clears it; only the token-exchange, deactivated and
        // banned cases change it.
        var reloadUser = true
        when (authError) {
            is AuthExceptions.ExchangeSilentTokenException -> {
                // The user is reloaded only when the exception reports the silent token as already
                // used.
                reloadUser = authError.silentTokenWasUsed
                val cause = authError.cause
                when {
                    // An IOException cause is reported as a network error with the generic load
                    // message; any other cause uses the exception message, or the generic error
                    // string when the message is null.
                    cause is IOException -> {
                        callback.onNetworkError(cause, activity.getString(R.string.vk_auth_load_network_error))
                    }
                    else -> {
                        callback.onExchangeSilentTokenError(authError.message ?: activity.getString(R.string.vk_auth_error))
                    }
                }
            }
            is AuthExceptions.PhoneValidationRequiredException -> {
                // Sends re-authentication from phone validation back through runAuth with the same
                // user and disposable, so progress, success and errors follow the normal path;
                // sign-up requests are ignored.
                val authDelegate = object : VkAuthActionsDelegate {

                    override fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>) {
                        this@VkSilentAuthHandler.runAuth(authObservable, user, disposable)
                    }

                    override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: Observable<AuthResult>) {}
                }
                // Passes the INTERNAL source here, unlike the FAST_LOGIN source used by authUser.
                PhoneValidationRequiredHandler(activity, authDelegate).onPhoneValidationRequired(activity, authError, user, SilentAuthSource.INTERNAL)
            }
            is AuthExceptions.NeedSignUpException -> {
                validateRouter.openAdditionSignUp(
                    VkAdditionalSignUpData(
                        sid = authError.sid,
                        signUpFields = authError.signUpFields,
                        fieldsModel = authError.signUpIncompleteFieldsModel,
                        user = user
                    )
                )
            }
            is AuthExceptions.DeactivatedUserException -> {
                reloadUser = false
                validateRouter.openPassport(
                    VkPassportRouterInfo(
                        accessToken = authError.accessToken,
                        credentials = authError.authCredentials,
                        user = user
                    )
                )
            }
            is AuthExceptions.BannedUserException -> {
                reloadUser = false
                validateRouter.openBannedUserPage(
                    bannedInfo = VkBanRouterInfo(
                        banInfo = authError.banInfo,
                        user = user
                    )
                )
            }
            else -> {
                callback.onCommonError(authError, activity.getString(R.string.vk_auth_error))
            }
        }
        // Example: BannedUserException sets the flag to false, so no reload happens;
        // NeedSignUpException leaves it true, so the user reloads after the sign-up screen opens.
        if (reloadUser) {
            callback.reloadUser()
        }
    }

    /**
     * Open class with empty defaults, so a caller overrides only the events it handles.
     */
    open class VkSilentAuthHandlerCallback {
        open fun onSuccess(authResult: AuthResult) {}
        open fun onExchangeSilentTokenError(errorMessage: String) {}
        open fun onCommonError(error: Throwable, errorMessage: String) {}
        open fun onNetworkError(error: IOException, errorMessage: String) {}
        open fun onShowProgress() {}
        open fun onHideProgress() {}
        /**
         * Invoked at the end of handleError whenever the branch taken left the reload flag true.
         */
        open fun reloadUser() {}
    }

    /**
     * Дополнительный callback для внутреннего использования в либе
     * */
    interface VkSilentAuthHandlerInternalCallback {
        fun onError(error: Throwable)
    }
}
