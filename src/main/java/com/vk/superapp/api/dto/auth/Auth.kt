package com.vk.superapp.api.dto.auth

import org.json.JSONObject

/** Who an exchange token belongs to and whether it may be used now. */
data class VkAuthExchangeTokenInfo(val userId: Long, val firstName: String, val lastName: String, val photo: String?, val isValid: Boolean) {
    companion object {
        fun parse(json: JSONObject) = VkAuthExchangeTokenInfo(
            userId = json.optLong("user_id"),
            firstName = json.optString("first_name"),
            lastName = json.optString("last_name"),
            photo = json.optString("photo_200").ifEmpty { null },
            isValid = json.optBoolean("is_valid", true)
        )
    }
}

/** The card shown to sign in again with a stored exchange token: name, photo and the token. */
data class VkAuthExchangeLoginData(val profileName: String, val profilePhoto: String?, val token: String) {
    companion object {
        val INVALID = VkAuthExchangeLoginData("", null, "")
    }
}

/** A service's credentials handed to this app (its token and when it expires). */
data class VkAuthServiceCredentials(val service: String, val accessToken: String, val expiresIn: Int) {
    companion object {
        fun parse(json: JSONObject) = VkAuthServiceCredentials(
            service = json.optString("service"),
            accessToken = json.optString("access_token"),
            expiresIn = json.optInt("expires_in")
        )
    }
}

/** The answer to a confirmed phone: the sid it belongs to, and whether a profile (shown as [profile]) already uses it. */
data class VkAuthConfirmPhoneResponse(val sid: String, val profileExist: Boolean, val canSkipPassword: Boolean, val profile: VkAuthProfileInfo? = null) {
    companion object {
        fun parse(json: JSONObject, sid: String) = VkAuthConfirmPhoneResponse(
            sid = json.optString("sid", sid),
            profileExist = json.optBoolean("profile_exist"),
            canSkipPassword = json.optBoolean("can_skip_password"),
            profile = json.optJSONObject("profile")?.let {
                VkAuthProfileInfo("${it.optString("first_name")} ${it.optString("last_name")}".trim(), it.optString("photo_200").ifEmpty { null })
            }
        )
    }
}

/** An app's credentials (its id and token) for the signed-in user. */
data class VkAuthAppCredentials(val appId: Long, val accessToken: String)

/** A scope the app may ask for, with its description. */
data class VkAuthAppScope(val name: String, val title: String)

/** A VK app on the device that can sign the user in silently. */
data class VkAuthSilentAuthProvider(val packageName: String, val digestHash: String, val appId: Int = 0)

/** The sign-in kit's remote settings. */
data class VkConnectRemoteConfig(val values: Map<String, String>)

/** The account created by sign-up. */
data class VkAuthSignUpResult(val mid: Long, val accessToken: String?)

/** Where a phone check stands: the sid, how the code comes, and the retry delay. */
data class VkAuthValidatePhoneResult(val sid: String, val validationType: String, val delaySec: Int)

/** How the user's phone can be checked. */
data class VkAuthValidatePhoneCheckResponse(val type: String, val phoneMask: String?)

/** A check of the silent-token sign-in that the user may put off. */
enum class VkCheckSilentTokenStep(val value: String) { PHONE_VALIDATION("phone_validation") }

/** The VK profile a phone already belongs to, as the sign-up shows it. */
class VkAuthProfileInfo(val fullName: String, val avatarUrl: String?)
