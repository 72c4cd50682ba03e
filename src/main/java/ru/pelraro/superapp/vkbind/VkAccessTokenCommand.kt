/*
 * Parses the account server's JSON reply to a VK token request into a VkAccessTokenResult. The
 * request classes subclass it and add their own parameters and path. A successful reply also saves
 * the token into the VK auth library before the result is returned.
 */
package ru.pelraro.superapp.vkbind

import android.content.Context
import com.vk.auth.main.VkClientAuthLib
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.auth.request.BaseAuthRequest
import ru.pelraro.network.HostConfig
import ru.pelraro.network.NetworkCommand

@HostConfig(defSchemeStrRes = "string/account_def_scheme", defHostStrRes = "string/account_def_host", prefKey = "account")
open class VkAccessTokenCommand<P>(context: Context, params: P) : BaseAuthRequest<P, VkAccessTokenCommand.VkAccessTokenResult>(context, params) {

    override fun onPostExecuteRequest(resp: NetworkCommand.Response): VkAccessTokenResult {
        val json = JSONObject(resp.getResponseBody())
        when (json.optString("status", "")) {
            "ok" -> {
                try {
                    val body = json.getJSONObject("body")
                    val accessToken = body.getString("vk_access_token")
                    // keep only the digits of the VK login
                    val temp = body.getString("vk_login").filter { it.isDigit() }
                    // For example, "id123" filters to "123" and gives vkId 123; a login with no
                    // digits, or too many to fit an Int, throws NumberFormatException and maps to
                    // "unknown format".
                    val vkId = Integer.parseInt(temp)
                    // Saving happens inside parsing, so the VK library holds the new token even if
                    // the caller ignores the returned result.
                    VkClientAuthLib.saveAccessToken(vkId, accessToken, null)

                    return VkAccessTokenResult.SuccessResponse(accessToken, vkId)
                } catch (e: JSONException) {
                    return VkAccessTokenResult.ErrorResponse("unknown format")
                } catch (e: NumberFormatException) {
                    return VkAccessTokenResult.ErrorResponse("unknown format")
                }
            }
            "fail" -> {
                val code = json.optString("code", "unknown fail")
                // Only the code "badlogin" becomes BadLoginResponse, which is still an
                // ErrorResponse; a reply without a code gives the reason "unknown fail".
                return if (code == "badlogin") VkAccessTokenResult.BadLoginResponse(code) else VkAccessTokenResult.ErrorResponse(code)
            }
            else -> return VkAccessTokenResult.ErrorResponse("unknown status")
        }
    }

    sealed class VkAccessTokenResult {
        data class SuccessResponse(val token: String, val vkId: Int) : VkAccessTokenResult()
        /**
         * reason is a plain constructor parameter and is not stored, so callers can tell failures
         * apart only by their type.
         */
        open class ErrorResponse(reason: String) : VkAccessTokenResult()
        class BadLoginResponse(reason: String) : ErrorResponse(reason)
    }
}
