/*
 * Sends auth.getExchangeTokenInfo for an exchange token, passing the client id to the base auth
 * request and again as target_app_id. It parses the "response" object into token info and throws
 * if that object is absent.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.superapp.api.dto.auth.VkAuthExchangeTokenInfo
import org.json.JSONObject

internal class AuthGetExchangeTokenInfo(
    exchangeToken: String,
    clientId: Int,
    clientSecret: String?
) : BaseAuthRequest<VkAuthExchangeTokenInfo>("auth.getExchangeTokenInfo", clientId, clientSecret) {
    init {
        addParam("exchange_token", exchangeToken)
        addParam("target_app_id", clientId)
    }

    override fun parse(r: JSONObject): VkAuthExchangeTokenInfo =
        r.getJSONObject("response").let(VkAuthExchangeTokenInfo::parse)
}
