/*
 * Exchanges a VK Connect result (access token, silent token, uuid) plus client id and scope for a
 * session token, a VK token and user id, and a list of linked accounts. The fields go out as POST
 * parameters, with an X-Mobile-App header taken from a string resource. The reply's "body" object
 * is parsed into TokenResult. The four token field names are registered both with this request's
 * log filter and in the companion constraints list.
 */
package ru.pelraro.auth.request

import android.content.Context
import java.util.ArrayList
import org.json.JSONObject
import ru.pelraro.R
import ru.pelraro.auth.webview.VkConnectAuthResult
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.util.log.Constraints
import ru.pelraro.util.log.FilteringStrategy
import ru.pelraro.util.log.Formats
import ru.pelraro.util.log.LogFilter

open class VkTokenRequest(context: Context, vkConnectAuthResult: VkConnectAuthResult, clientId: String?, scope: String?)
    : BaseAuthRequest<VkTokenRequest.TokenParams, VkTokenRequest.TokenResult>(context, TokenParams(
        accessToken = vkConnectAuthResult.accessToken,
        silentToken = vkConnectAuthResult.silentToken,
        uuid = vkConnectAuthResult.uuid,
        clientId = clientId,
        scope = scope,
        mobileAppHeader = context.getString(R.string.auth_csrf_header))) {

    /**
     * Extends the base filter so the JSON fields token, vk_token, access_token and silent_token
     * are treated as tokens in logs.
     */
    override fun prepareTokenFilter(): LogFilter = super.prepareTokenFilter().apply {
        addTokenConstraints(
                Formats.newJsonFormat("token"),
                Formats.newJsonFormat("vk_token"),
                Formats.newJsonFormat("access_token"),
                Formats.newJsonFormat("silent_token")
        )
    }

    /**
     * getJSONObject("body") and getJSONArray("accounts") throw if either is missing, while other
     * fields default through optString. vk_user_id keeps only its digits before parsing: "id42"
     * gives 42, and a value with no digits or too many for an Int gives 0.
     */
    protected override fun onPostExecuteRequest(resp: NetworkCommand.Response): TokenResult = JSONObject(resp.responseBody).getJSONObject("body")
            .let { respBody ->
                TokenResult(
                        respBody.optString("token", ""),
                        respBody.optString("vk_token", ""),
                        respBody.optString("vk_user_id", "0").filter { it.isDigit() }.toIntOrNull() ?: 0,
                        respBody.getJSONArray("accounts").let { array ->
                            ArrayList<AccountInfo>().also { accountInfoList ->
                                for (i in 0 until array.length()) {
                                    // Each array element must be a JSON object; accounts keep the
                                    // order in which the response lists them.
                                    array.getJSONObject(i).run {
                                        AccountInfo(
                                                optString("image", ""),
                                                optString("auth_url", ""),
                                                optString("type", ""),
                                                optString("login", ""),
                                                optString("name", ""),
                                                optString("first_name", ""),
                                                optString("last_name", "")
                                        ).also {
                                            accountInfoList.add(it)
                                        }
                                    }
                                }
                            }
                        }
                )
            }

    /**
     * Each annotated property becomes a POST field under its name, and tech is always 1.
     * mobileAppHeader is added as the X-Mobile-App header instead.
     */
    class TokenParams(
            @Param(method = HttpMethod.POST, name = "tech")
            private val tech: Int = 1,
            @Param(method = HttpMethod.POST, name = "access_token")
            private val accessToken: String?,
            @Param(method = HttpMethod.POST, name = "silent_token")
            private val silentToken: String?,
            @Param(method = HttpMethod.POST, name = "uuid")
            private val uuid: String?,
            @Param(method = HttpMethod.POST, name = "client_id")
            private val clientId: String?,
            @Param(method = HttpMethod.POST, name = "scope")
            private val scope: String?,
            @Param(method = HttpMethod.HEADER_ADD, name = "X-Mobile-App")
            private val mobileAppHeader: String)

    // image and name are accepted but not kept
    class AccountInfo(image: String, val authUrl: String, val type: String, val login: String, name: String, val firstName: String, val lastName: String)

    /**
     * vkUserId is 0 when absent or unparsable. createBindAccountCommand searches accounts for the
     * first entry of type "e".
     */
    class TokenResult(val token: String, val vkToken: String, val vkUserId: Int, val accounts: List<AccountInfo>)

    companion object {
        /**
         * Builds a fresh list on each access, with parameter-named JSON constraints for the same
         * four names that prepareTokenFilter registers.
         */
        @JvmStatic val constraints: List<FilteringStrategy.Constraint> get() = listOf(
                "token",
                "vk_token",
                "access_token",
                "silent_token"
        ).map { Constraints.newParamNamedConstraint(Formats.newJsonFormat(it)) }
    }
}
