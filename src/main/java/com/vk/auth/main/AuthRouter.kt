/*
 * Lists the screen changes the auth flow can make, each taking what the next screen needs, such as
 * the auth state and validation session of a check. The phone presenter calls openBaseCheck with a
 * formatted phone mask and a starting code state after it validates a number.
 */
package com.vk.auth.main

import androidx.fragment.app.FragmentActivity
import com.vk.auth.verification.base.CodeState
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.core.api.models.BanInfo

/** Opens the sign-in screens that a server answer asks for. */
interface AuthRouter {
    fun activity(): FragmentActivity
    fun openBaseCheck(authState: VkAuthState, phoneMask: String, validationSid: String, codeState: CodeState, useLoginInRestore: Boolean)
    fun openLibVerifyCheck(authState: VkAuthState, login: String, phoneMask: String, validationSid: String)
    fun openEnterPhone(authState: VkAuthState, validationSid: String)
    fun openUrlCheck(authState: VkAuthState, url: String)
    fun openEnterLoginPassword(isRegistrationAvailable: Boolean, login: String)
    fun openBanScreen(banInfo: BanInfo)
    fun openRestore(restoreReason: RestoreReason)
    fun openPassport(accessToken: String?, authCredentials: VkAuthCredentials?)
}
