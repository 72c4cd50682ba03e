/*
 * Base request for account methods that return a signature plus one payload field, named by
 * dataField, for the given app id.
 */
package com.vk.superapp.api.internal.requests.account

import com.vk.superapp.api.dto.account.AccountSignedResponse
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

abstract class AccountGetSignedData(
    appId: Long,
    method: String,
    private val dataField: String
) : WebApiRequest<AccountSignedResponse>(apiMethod = method) {

    init {
        param("app_id", appId)
    }

    override fun parse(r: JSONObject): AccountSignedResponse {
        val response = r.getJSONObject("response")
        // A missing sign does not fail the parse, unlike a missing data field, which throws
        // JSONException.
        val sign = response.optString("sign")
        val data = response.getString(dataField)

        return AccountSignedResponse(sign = sign, data = data)
    }
}
