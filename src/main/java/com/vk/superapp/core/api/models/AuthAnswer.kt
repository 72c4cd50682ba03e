/*
 * Holds a parsed OAuth token answer. parse reads every field with opt getters, so a missing key
 * never throws but gives an empty string, zero or false. Optional string fields turn empty into
 * null, while errorDescription, phoneMask, validationSid and redirectUrl keep the empty string.
 */
package com.vk.superapp.core.api.models

import org.json.JSONObject

/**
 * The VK OAuth server's answer to a token request. An error answer carries the error's type and
 * description, and for a needed validation how the phone is to be checked.
 */
data class AuthAnswer(
    val accessToken: String,
    val secret: String?,
    val userId: Int,
    val expiresIn: Int,
    val trustedHash: String?,
    val errorType: String? = null,
    val errorDescription: String = "",
    val email: String? = null,
    val restoreRequestId: String? = null,
    val restoreHash: String? = null,
    val validationType: ValidationType? = null,
    val phoneMask: String = "",
    val validationSid: String = "",
    val useLoginInRestore: Boolean = false,
    val redirectUrl: String = "",
    val silentToken: String? = null,
    val silentTokenUuid: String? = null,
    val silentTokenTtl: Long = 0
) {
    companion object {
        /**
         * An error answer parses like a token answer, with accessToken left empty unless the
         * server sends one. validation_type goes through ValidationType.parse: "2fa_sms" loses its
         * prefix and matches SMS ignoring case, an unmatched value gives UNKNOWN, and an absent
         * one gives null. redirectUrl is read from the redirect_uri key.
         */
        fun parse(json: JSONObject) = AuthAnswer(
            accessToken = json.optString("access_token"),
            secret = json.optString("secret").ifEmpty { null },
            userId = json.optInt("user_id"),
            expiresIn = json.optInt("expires_in"),
            trustedHash = json.optString("trusted_hash").ifEmpty { null },
            errorType = json.optString("error_type").ifEmpty { null },
            errorDescription = json.optString("error_description"),
            email = json.optString("email").ifEmpty { null },
            restoreRequestId = json.optString("restore_request_id").ifEmpty { null },
            restoreHash = json.optString("restore_hash").ifEmpty { null },
            validationType = ValidationType.parse(json.optString("validation_type").ifEmpty { null }),
            phoneMask = json.optString("phone_mask"),
            validationSid = json.optString("validation_sid"),
            useLoginInRestore = json.optBoolean("use_login_in_restore"),
            redirectUrl = json.optString("redirect_uri"),
            silentToken = json.optString("silent_token").ifEmpty { null },
            silentTokenUuid = json.optString("silent_token_uuid").ifEmpty { null },
            silentTokenTtl = json.optLong("silent_token_ttl")
        )
    }
}
