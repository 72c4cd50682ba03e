/*
 * Links an outside OAuth service to the account or unlinks it. Both requests return a Boolean from
 * the shared isOkResponse helper.
 */
package com.vk.superapp.api.internal.requests.settings

import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import org.json.JSONObject

/** Links an outside account (Sber, Mail.Ru, OK) to the VK account by its OAuth code. */
class ActivateExternalOAuthService(externalCode: String, vkExternalClient: String, redirectUri: String, service: String, codeVerifier: String?) :
    WebApiRequest<Boolean>("account.activateExternalOAuthService") {
    /**
     * The code, client id and redirect URI come from one outside OAuth authorization. OAuth
     * requires the redirect URI to match the one used to obtain the code.
     */
    init {
        param("code", externalCode)
        param("client_id", vkExternalClient)
        param("redirect_uri", redirectUri)
        param("service", service)
        param("code_verifier", codeVerifier)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class DeactivateExternalOAuthService(service: String) : WebApiRequest<Boolean>("account.deactivateExternalOAuthService") {
    init {
        // Unlinking needs only the service name, because the account comes from the signed-in
        // call.
        param("service", service)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
