package com.vk.auth.validation

import androidx.fragment.app.FragmentActivity
import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.auth.signup.VkAdditionalSignUpData
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.core.api.models.BanInfo

/** Opens the pages a fast login may end on: the rest of the sign-up, the passport, the ban page. */
interface VkExtraValidationRouter {
    fun openAdditionSignUp(data: VkAdditionalSignUpData)
    fun openPassport(info: VkPassportRouterInfo)
    fun openBannedUserPage(bannedInfo: VkBanRouterInfo)
}

class VkPassportRouterInfo(val accessToken: String, val credentials: VkAuthCredentials?, val user: VkFastLoginModifiedUser?)

class VkBanRouterInfo(val banInfo: BanInfo, val user: VkFastLoginModifiedUser?)

/** The phone check a sign-in asks for: the session, the masked number and the auth it resumes. */
class VkValidatePhoneInfo(val sid: String, val phoneMask: String, val isAuth: Boolean) {
    companion object {
        fun fromAuthException(e: AuthExceptions.PhoneValidationRequiredException) = VkValidatePhoneInfo(e.sid, e.phoneMask, true)
    }
}

/** Checks the user's phone; the outcome goes to the kit's AuthCallbacks. */
interface VkPhoneValidationManager {
    fun verifyUserPhone(activity: FragmentActivity, info: VkValidatePhoneInfo, isAuth: Boolean, force: Boolean)
}
