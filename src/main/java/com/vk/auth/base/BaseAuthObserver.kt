/*
 * Reacts to the outcome of an auth attempt by turning each error or follow-up case into UI
 * feedback or navigation. The view, router and sign-up strategy come from provider lambdas called
 * at each use, so the instance current at callback time gets the call, and a missing view just
 * drops the message. Validation answers are split by type. Some open a screen at once, while SMS
 * and call-reset first run validatePhone and open the code-check screen from its result, keeping
 * the subscription in the shared disposables. Successful results go through the base handling and
 * then to every callback registered with AuthLib.
 */
package com.vk.auth.base

import android.content.Context
import androidx.annotation.StringRes
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.auth.handlers.PhoneValidationRequiredHandler
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthLib
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.RestoreReason
import com.vk.auth.main.SignUpStrategy
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.VkAuthActionsDelegate
import com.vk.auth.utils.ValidatePhoneUtils
import com.vk.auth.verification.base.CodeState
import com.vk.auth.common.R
import com.vk.core.extensions.addTo
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.models.AuthAnswer
import com.vk.superapp.core.api.models.BanInfo
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import com.vk.superapp.core.api.models.ValidationType

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

import io.reactivex.rxjava3.core.Observable

/**
 * disposables defaults to a fresh CompositeDisposable; passing the owner's container lets the
 * owner cancel pending phone-validation requests by clearing it.
 */
open class BaseAuthObserver(
    context: Context,
    private val authViewProvider: () -> AuthView?,
    private val signUpStrategyProvider: () -> SignUpStrategy,
    private val authActionsDelegate: VkAuthActionsDelegate,
    private val authRouterProvider: () -> AuthRouter,
    private val sessionSid: String? = null,
    private val disposables: CompositeDisposable = CompositeDisposable()
) : SimpleAuthObserver() {

    /**
     * Only the application context is kept, for string lookups; the handler below still receives
     * the original context.
     */
    private val appContext = context.applicationContext
    private val phoneValidationRequiredHandler: PhoneValidationRequiredHandler =
        PhoneValidationRequiredHandler(context, authActionsDelegate, sessionSid)

    private fun getAuthRouter(): AuthRouter = authRouterProvider()

    private fun getAuthView(): AuthView? = authViewProvider()

    private fun getString(@StringRes stringRes: Int): String {
        return appContext.getString(stringRes)
    }

    /**
     * Error path of the phone validation started in onNeedValidation. A flood error only shows a
     * message and stays on the current screen. Any other error still opens the code-check screen,
     * with the fallback state built here, so its timestamp is taken when the error arrives.
     */
    protected open fun createValidatePhoneOnError(
        authState: VkAuthState,
        phoneMask: String,
        validationSid: String,
        fallbackCodeState: () -> CodeState,
        useLoginInRestore: Boolean
    ): Consumer<Throwable> = Consumer {
        if (it is VKApiExecutionException && it.isFloodError()) {
            getAuthView()?.showErrorMessage(getString(R.string.vk_auth_sign_up_flood))
        } else {
            getAuthRouter().openBaseCheck(
                authState,
                phoneMask,
                validationSid,
                fallbackCodeState(),
                useLoginInRestore
            )
        }
    }

    override fun onBan(banInfo: BanInfo) {
        getAuthRouter().openBanScreen(banInfo)
    }

    /**
     * A non-null message is shown as is, and only a null message falls back to the generic toast.
     * If the view is gone, let yields null and the elvis tries the toast, which also does nothing
     * for the same missing view.
     */
    override fun onExchangeSilentTokenError(message: String?) {
        message?.let { getAuthView()?.showErrorMessage(it) }
            ?: getAuthView()?.showErrorToast(getString(R.string.vk_auth_error))
    }

    /**
     * Stored credentials matching this state are removed before any message is shown.
     */
    override fun onIncorrectLoginData(authState: VkAuthState, answer: AuthAnswer) {
        authState.authCredentials?.let {
            AuthLibBridge.credentialsManager?.delete(it)
        }
        // The message is picked in order: a fixed text for known error types, else the server's
        // non-blank description, else a generic network error. For example, "wrong_otp" yields the
        // wrong-code text even when errorDescription is set, while an unknown type with a blank
        // description gets the network-error text.
        val errorMessage = when (answer.errorType) {
            "wrong_otp",
            "otp_format_is_incorrect" -> getString(R.string.vk_auth_wrong_code)
            "too_much_tries" -> getString(R.string.vk_auth_sign_up_flood)
            "facebook_email_used", "facebook_email_already_registered" -> getString(
                R.string.vk_auth_external_email_used
            )
            else -> null
        }.takeIf {
            it != null
        } ?: answer.errorDescription.takeIf { it.isNotBlank() }
            ?: getString(R.string.vk_auth_log_in_network_error)

        // For the two external-email types a dialog replaces the plain message; its OK button
        // opens login/password entry with the answer's email, or an empty string when that is
        // null.
        if (answer.errorType == "facebook_email_used" || answer.errorType == "facebook_email_already_registered") {
            getAuthView()?.showDialog(
                getString(R.string.vk_auth_error),
                errorMessage,
                getString(R.string.ok),
                { getAuthRouter().openEnterLoginPassword(true, answer.email.orEmpty()) },
                null,
                null,
                true
            )
        } else {
            getAuthView()?.showErrorMessage(errorMessage)
        }
    }

    /**
     * The stored user for this id is removed before the invalid session is reported.
     */
    override fun onInvalidExchangeToken(authAnswer: AuthAnswer) {
        AuthLibBridge.usersStore?.delete(appContext, authAnswer.userId)
        getAuthView()?.showErrorMessage(getString(R.string.vk_auth_sign_up_invalid_session))
    }

    /**
     * Only cancel_by_owner_needed leads to the restore screen, carrying the request id and hash;
     * every other invalid request is handled exactly like incorrect login data.
     */
    override fun onInvalidRequest(authState: VkAuthState, answer: AuthAnswer) {
        if (answer.errorType == "cancel_by_owner_needed") {
            getAuthRouter().openRestore(
                RestoreReason.CancelByOwner(
                    answer.restoreRequestId,
                    answer.restoreHash
                )
            )
        } else {
            onIncorrectLoginData(authState, answer)
        }
    }

    /**
     * The decision is left to the strategy fetched at call time, which also receives the actions
     * delegate.
     */
    override fun onNeedSignUp(
        signUpFields: List<SignUpField>,
        sid: String,
        signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?
    ) {
        signUpStrategyProvider().onNeedSignUpOnAuth(
            signUpFields,
            sid,
            signUpIncompleteFieldsModel,
            authActionsDelegate
        )
    }

    /**
     * Each branch either navigates immediately and yields null, or yields a factory for the code
     * state used after phone validation. The factory defers System.currentTimeMillis() until it is
     * invoked inside the validation callbacks, so the wait timer starts when the check screen
     * opens, not when the answer arrived.
     */
    override fun onNeedValidation(answer: AuthAnswer, authState: VkAuthState) {
        // Non-null only for validation types that wait for a code after the phone is validated
        val fallbackCodeState: (() -> CodeState)? = when (answer.validationType) {
            ValidationType.SMS -> {
                {
                    CodeState.SmsWait(
                        System.currentTimeMillis(),
                        CodeState.DEFAULT_DELAY
                    )
                }
            }
            // APP skips validatePhone and opens the code-check screen at once with an app wait
            // state.
            ValidationType.APP -> {
                getAuthRouter().openBaseCheck(
                    authState,
                    answer.phoneMask,
                    answer.validationSid,
                    CodeState.AppWait(System.currentTimeMillis()),
                    answer.useLoginInRestore
                )
                null
            }
            ValidationType.CALL_RESET -> {
                {
                    CodeState.CallResetWait(
                        System.currentTimeMillis(),
                        CodeState.DEFAULT_DELAY
                    )
                }
            }
            ValidationType.PHONE -> {
                getAuthRouter().openEnterPhone(authState, answer.validationSid)
                null
            }
            ValidationType.URL -> {
                getAuthRouter().openUrlCheck(authState, answer.redirectUrl)
                null
            }
            // Nothing opens when the credentials or their username are missing.
            ValidationType.LIBVERIFY -> {
                authState.authCredentials?.username?.let {
                    getAuthRouter().openLibVerifyCheck(
                        authState,
                        it,
                        answer.phoneMask,
                        answer.validationSid
                    )
                }
                null
            }
            ValidationType.PHONE_OAUTH -> {
                signUpStrategyProvider().onNeedOAuthPhoneValidation(answer.validationSid)
                null
            }
            else -> null
        }

        // Only SMS and CALL_RESET reach this point. The validation result and the fallback go to
        // ValidatePhoneUtils.getCodeState, which picks the state for the check screen. The
        // subscription joins disposables, so clearing them cancels a pending request.
        fallbackCodeState
            ?.let { fallbackCodeState ->
                validatePhone(answer.validationSid)
                    .subscribe(
                        {
                            getAuthRouter().openBaseCheck(
                                authState,
                                answer.phoneMask,
                                answer.validationSid,
                                ValidatePhoneUtils.getCodeState(it, fallbackCodeState()),
                                answer.useLoginInRestore
                            )
                        },
                        createValidatePhoneOnError(
                            authState,
                            answer.phoneMask,
                            answer.validationSid,
                            fallbackCodeState,
                            answer.useLoginInRestore
                        )
                    ).addTo(disposables)
            }
    }

    override fun onNetworkError() {
        getAuthView()?.showErrorToast(getString(R.string.vk_auth_load_network_error))
    }

    /**
     * Handled by the shared handler, using the activity from the router and INTERNAL as the silent
     * auth source.
     */
    override fun onPhoneValidationRequired(exception: AuthExceptions.PhoneValidationRequiredException) {
        phoneValidationRequiredHandler.onPhoneValidationRequired(
            getAuthRouter().activity(),
            exception,
            null,
            SilentAuthSource.INTERNAL
        )
    }

    override fun onUserDeactivated(accessToken: String, authCredentials: VkAuthCredentials?) {
        getAuthRouter().openPassport(accessToken, authCredentials)
    }

    /**
     * Base handling runs first; then each callback registered with AuthLib receives the same
     * result.
     */
    override fun onNext(authResult: AuthResult) {
        super.onNext(authResult)
        AuthLib.forEachCallback { it.onAuth(authResult) }
    }

    /**
     * Calls the shared sign-up model, with the libverify flag taken from its libverify info.
     * Success and error are reported to the stat sender only when one is set. The method is open,
     * so subclasses can replace the request.
     */
    protected open fun validatePhone(sid: String): Observable<VkAuthValidatePhoneResult> {
        val signUpModel = AuthLibBridge.signUpModel
        val authStatSender = AuthLibBridge.authStatSender
        return signUpModel
            .validatePhone(
                sid,
                null,
                false,
                signUpModel.libverifyInfo.useLibverify
            )
            .doOnNext { authStatSender?.onValidatePhoneSuccess() }
            .doOnError { authStatSender?.onValidatePhoneError(it) }
    }

    protected open fun onUnknownValidationType() {}

}
