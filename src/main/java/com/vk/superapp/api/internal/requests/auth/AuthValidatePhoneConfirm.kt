/*
 * Confirms a phone through auth.validatePhoneConfirm. The constructor fills the request parameters
 * once, adding code, validate_session and validate_token only when they are non-null. parse then
 * builds the result from the "response" object plus this instance's sid.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.superapp.api.dto.auth.VkAuthConfirmPhoneResponse
import org.json.JSONObject

internal class AuthValidatePhoneConfirm(
    phone: String?,
    sid: String,
    code: String?,
    session: String?,
    token: String?,
    clientId: Int,
    clientSecret: String?,
    forceRemoveAccessToken: Boolean = true
) : BaseAuthRequest<VkAuthConfirmPhoneResponse>("auth.validatePhoneConfirm", clientId, clientSecret) {

    /**
     * parse passes this value into the result; the sent "sid" parameter was fixed in init, so
     * changing this later alters only parsing.
     */
    var sid: String = sid

    init {
        addParam("phone", phone)
        addParam("sid", sid)
        code?.let { addParam("code", it) }
        session?.let { addParam("validate_session", it) }
        token?.let { addParam("validate_token", it) }
        forceRemoveAccessToken(forceRemoveAccessToken)
    }

    override fun parse(r: JSONObject): VkAuthConfirmPhoneResponse {
        val response = r.getJSONObject("response")
        return VkAuthConfirmPhoneResponse.parse(response, sid)
    }
}
