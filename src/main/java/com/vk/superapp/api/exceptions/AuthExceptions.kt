package com.vk.superapp.api.exceptions

import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.models.BanInfo
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel

/** Sign-in failures the screens tell apart. */
object AuthExceptions {

    class BannedUserException(val banInfo: BanInfo) : Exception(banInfo.message)

    /** The server wants the sign-in finished with the silent token it hands out. */
    class NeedSilentAuthException(val silentToken: String, val silentTokenUuid: String, val silentTokenTimeout: Long) : Exception()

    /** A silent token could not be exchanged for an access token. */
    class ExchangeSilentTokenException(val silentTokenWasUsed: Boolean, message: String?, cause: Throwable?) : Exception(message, cause)

    /**
     * The user's phone must be checked before the sign-in goes on; [optional] is the silent token
     * that lets the user put the check off.
     */
    class PhoneValidationRequiredException(
        val authState: VkAuthState,
        val phoneMask: String,
        val sid: String,
        val optional: Optional?
    ) : Exception("phone validation required") {
        class Optional(val silentToken: String, val silentTokenUuid: String, val silentTokenTtl: Long)
    }

    /** The account is not finished: the sign-up must collect [signUpFields] under [sid]. */
    class NeedSignUpException(
        val sid: String,
        val signUpFields: List<SignUpField>,
        val signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?
    ) : Exception("sign-up needed")

    /** The account is deactivated; its token opens the passport page. */
    class DeactivatedUserException(val accessToken: String, val authCredentials: VkAuthCredentials?) : Exception("user deactivated")
}
