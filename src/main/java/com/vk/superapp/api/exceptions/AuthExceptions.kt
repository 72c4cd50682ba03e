package com.vk.superapp.api.exceptions

import com.vk.superapp.core.api.models.BanInfo

/** Sign-in failures the screens tell apart. */
object AuthExceptions {

    class BannedUserException(val banInfo: BanInfo) : Exception(banInfo.message)

    /** The server wants the sign-in finished with the silent token it hands out. */
    class NeedSilentAuthException(val silentToken: String, val silentTokenUuid: String, val silentTokenTimeout: Long) : Exception()

    /** A silent token could not be exchanged for an access token. */
    class ExchangeSilentTokenException(val silentTokenWasUsed: Boolean, message: String?, cause: Throwable?) : Exception(message, cause)
}
