/*
 * Requests for the auth.* API methods. Most extend BaseAuthRequest and carry the app's client id
 * and secret; AuthGetCredentialsForApp and AuthValidatePhoneCheck are plain WebApiRequests that
 * set app_id or client_id as ordinary params. Parsers read required fields with get*, which throws
 * JSONException when the field is absent, and optional ones with opt*.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.superapp.api.dto.auth.VkAuthAppCredentials
import com.vk.superapp.api.dto.auth.VkAuthAppScope
import com.vk.superapp.api.dto.auth.VkAuthSignUpResult
import com.vk.superapp.api.dto.auth.VkAuthSilentAuthProvider
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneCheckResponse
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import com.vk.superapp.api.dto.auth.VkConnectRemoteConfig
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.api.internal.requests.mapObjects
import com.vk.superapp.api.internal.requests.responseItems
import org.json.JSONObject

internal class AuthCheckPhone(phone: String, clientId: Int, clientSecret: String?, force: Boolean) :
    BaseAuthRequest<Boolean>("auth.checkPhone", clientId, clientSecret) {
    init {
        addParam("phone", phone)
        // force is sent as a Boolean; the answer is read by isOkResponse, so a missing or unknown
        // response means false.
        addParam("force", force)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

/** Ends the user's session of the app. */
internal class AuthClientLogout(clientId: Int) : BaseAuthRequest<Boolean>("auth.logout", clientId, null) {
    init {
        forceRemoveAccessToken(false)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

internal class AuthGetAppScopes(clientId: Int, clientSecret: String?) :
    BaseAuthRequest<List<VkAuthAppScope>>("auth.getAppScopes", clientId, clientSecret) {
    override fun parse(r: JSONObject) = r.responseItems().mapObjects { VkAuthAppScope(it.getString("name"), it.optString("title")) }
}

internal class AuthGetCredentialsForApp(id: Long) : WebApiRequest<List<VkAuthAppCredentials>>("auth.getCredentialsForApp") {
    init {
        param("app_id", id)
    }

    /**
     * app_id and access_token are both required per item; one missing throws and fails the whole
     * list.
     */
    override fun parse(r: JSONObject) = r.responseItems().mapObjects { VkAuthAppCredentials(it.getLong("app_id"), it.getString("access_token")) }
}

internal class AuthGetSilentAuthProviders(clientId: Int, clientSecret: String?) :
    BaseAuthRequest<List<VkAuthSilentAuthProvider>>("auth.getSilentAuthProviders", clientId, clientSecret) {
    override fun parse(r: JSONObject) = r.responseItems().mapObjects {
        // package and app_id are required; digest_hash defaults to an empty string.
        VkAuthSilentAuthProvider(it.getString("package"), it.optString("digest_hash"), it.getInt("app_id"))
    }
}

internal class AuthGetVkConnectRemoteConfig(appId: Int) :
    BaseAuthRequest<VkConnectRemoteConfig>("auth.getVkConnectConfig", appId, null) {
    override fun parse(r: JSONObject): VkConnectRemoteConfig {
        val response = r.getJSONObject("response")
        // Every top-level key of the response is kept, each value read by getString.
        return VkConnectRemoteConfig(response.keys().asSequence().associateWith { response.getString(it) })
    }
}

internal class AuthSignUp(
    firstName: String?, lastName: String?, login: String?, sex: Int, birthday: String?, phone: String?,
    sid: String, hash: String?, clientId: Int, clientSecret: String?, isSilent: Boolean, uuid: String?, password: String?
) : BaseAuthRequest<VkAuthSignUpResult>("auth.signup", clientId, clientSecret) {
    init {
        addParam("first_name", firstName)
        addParam("last_name", lastName)
        addParam("login", login)
        addParam("sex", sex)
        addParam("birthday", birthday)
        addParam("phone", phone)
        addParam("sid", sid)
        addParam("hash", hash)
        addParam("silent", isSilent)
        addParam("uuid", uuid)
        addParam("password", password)
    }

    /**
     * mid is required; an empty or missing access_token becomes null.
     */
    override fun parse(r: JSONObject): VkAuthSignUpResult = r.getJSONObject("response").let {
        VkAuthSignUpResult(it.getLong("mid"), it.optString("access_token").ifEmpty { null })
    }
}

internal class AuthValidatePhone(
    phone: String?, sid: String?, isResend: Boolean, clientId: Int, clientSecret: String?,
    needCode: Boolean, needPassword: Boolean, isSignUp: Boolean
) : BaseAuthRequest<VkAuthValidatePhoneResult>("auth.validatePhone", clientId, clientSecret) {
    init {
        addParam("phone", phone)
        addParam("sid", sid)
        // The resend flag goes out under the name voice.
        addParam("voice", isResend)
        addParam("need_code", needCode)
        addParam("need_password", needPassword)
        addParam("is_signup", isSignUp)
    }

    /**
     * sid is required; validation_type defaults to empty and delay to 0.
     */
    override fun parse(r: JSONObject): VkAuthValidatePhoneResult = r.getJSONObject("response").let {
        VkAuthValidatePhoneResult(it.getString("sid"), it.optString("validation_type"), it.optInt("delay"))
    }
}

internal class AuthValidatePhoneCancel(sessionId: String, reason: Reason, appId: Int, appSecret: String?) :
    BaseAuthRequest<Void?>("auth.validatePhoneCancel", appId, appSecret) {

    /**
     * Each reason is sent by its lower-case value string, for example CHANGE_PHONE as
     * "change_phone".
     */
    enum class Reason(val value: String) { CANCEL("cancel"), CHANGE_PHONE("change_phone"), TIMEOUT("timeout") }

    init {
        addParam("sid", sessionId)
        addParam("reason", reason.value)
    }

    /**
     * The answer is not read; success only means the call did not fail.
     */
    override fun parse(r: JSONObject): Void? = null
}

internal class AuthValidatePhoneCheck(isResend: Boolean, clientId: Int, clientSecret: String?, id: Long?) :
    WebApiRequest<VkAuthValidatePhoneCheckResponse>("auth.validatePhoneCheck") {
    init {
        param("voice", isResend)
        param("client_id", clientId)
        param("client_secret", clientSecret)
        // user_id is sent only when an id is given.
        id?.let { param("user_id", it) }
    }

    override fun parse(r: JSONObject): VkAuthValidatePhoneCheckResponse = r.getJSONObject("response").let {
        // An empty or missing phone_mask becomes null; type defaults to empty.
        VkAuthValidatePhoneCheckResponse(it.optString("type"), it.optString("phone_mask").ifEmpty { null })
    }
}
