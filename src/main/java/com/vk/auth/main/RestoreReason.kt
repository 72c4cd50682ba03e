package com.vk.auth.main

/** Why the restore page opens. */
sealed class RestoreReason {
    /** The owner must cancel a restore request first. */
    class CancelByOwner(val requestId: String?, val hash: String?) : RestoreReason()
    /** The user forgot the password of [login]. */
    class ForgetPassword(val login: String?) : RestoreReason()
}
