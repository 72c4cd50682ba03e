package com.vk.superapp.api.exceptions

import com.vk.superapp.core.api.models.BanInfo

/** Sign-in failures the screens tell apart. */
object AuthExceptions {

    class BannedUserException(val banInfo: BanInfo) : Exception(banInfo.message)
}
