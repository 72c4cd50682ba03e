/*
 * Routes a sign-in stream's failure to one overridable hook per kind of error. Every hook, and
 * onNext and onComplete, does nothing here, so subclasses override only the ones they handle. The
 * authState field must be set before subscribing, as BaseAuthPresenter.runAuth does. The hooks
 * that need the sign-in get it back from that field.
 */
package com.vk.auth.base

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.core.api.VKWebAuthException
import com.vk.superapp.core.api.models.AuthAnswer
import com.vk.superapp.core.api.models.BanInfo
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel
import com.vk.superapp.api.states.VkAuthState
import io.reactivex.rxjava3.observers.DisposableObserver
import java.io.IOException

/**
 * Watches a sign-in: its result, and its failure told apart by kind (ban, wrong login data, a
 * needed validation or sign-up, a deactivated user, the network...), each to its own hook.
 */
open class SimpleAuthObserver : DisposableObserver<AuthResult>() {

    /** The sign-in being watched, which the error hooks get back. */
    var authState: VkAuthState = VkAuthState.empty()

    override fun onNext(authResult: AuthResult) = Unit

    override fun onComplete() = Unit

    override fun onError(e: Throwable) {
        // Only a VKWebAuthException carries an answer; for any other error this is null, so the
        // answer-based branch below cannot match.
        val answer = (e as? VKWebAuthException)?.answer
        // Branches are tried top to bottom and the first match wins, so the typed AuthExceptions
        // checks run before the generic VKWebAuthException routing, and onCommonError takes
        // whatever is left.
        when {
            e is AuthExceptions.BannedUserException -> onBan(e.banInfo)
            e is AuthExceptions.ExchangeSilentTokenException -> onExchangeSilentTokenError(e.message)
            e is AuthExceptions.PhoneValidationRequiredException -> onPhoneValidationRequired(e)
            e is AuthExceptions.NeedSignUpException -> onNeedSignUp(e.signUpFields, e.sid, e.signUpIncompleteFieldsModel)
            e is AuthExceptions.DeactivatedUserException -> onUserDeactivated(e.accessToken, e.authCredentials)
            // Any IOException counts as a network failure, whatever its message.
            e is IOException -> onNetworkError()
            // A VKWebAuthException without an answer skips this branch and falls through to
            // onCommonError.
            e is VKWebAuthException && answer != null -> when {
                // Inside, the error code picks the hook: errorType rather than error is checked
                // for invalid_exchange_token, and every other code, unknown ones included, is
                // treated as incorrect login data.
                e.error == "need_validation" -> onNeedValidation(answer, authState)
                e.errorType == "invalid_exchange_token" -> onInvalidExchangeToken(answer)
                e.error == "invalid_request" -> onInvalidRequest(authState, answer)
                else -> onIncorrectLoginData(authState, answer)
            }
            else -> onCommonError(e)
        }
    }

    open fun onBan(banInfo: BanInfo) = Unit
    open fun onExchangeSilentTokenError(message: String?) = Unit
    open fun onIncorrectLoginData(authState: VkAuthState, answer: AuthAnswer) = Unit
    open fun onInvalidExchangeToken(authAnswer: AuthAnswer) = Unit
    open fun onInvalidRequest(authState: VkAuthState, answer: AuthAnswer) = Unit
    open fun onNeedSignUp(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?) = Unit
    open fun onNeedValidation(answer: AuthAnswer, authState: VkAuthState) = Unit
    open fun onNetworkError() = Unit
    open fun onPhoneValidationRequired(exception: AuthExceptions.PhoneValidationRequiredException) = Unit
    open fun onUserDeactivated(accessToken: String, authCredentials: VkAuthCredentials?) = Unit
    open fun onCommonError(error: Throwable) = Unit
}
