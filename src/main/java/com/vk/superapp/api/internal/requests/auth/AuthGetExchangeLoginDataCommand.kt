/*
 * Builds exchange login data for an account. It sets the given access token and secret on the API
 * manager, runs auth.getExchangeToken and then users.get, and joins the token with the user's
 * first name and photo_100 URL. Any failure becomes the INVALID result, except an API error whose
 * ban info parses, which is rethrown as a banned-user exception. toUiObservable wraps the command
 * for the SuperappApiCore manager.
 */
package com.vk.superapp.api.internal.requests.auth

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.internal.ApiCommand
import com.vk.api.sdk.requests.VKRequest
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.internal.extensions.toUiObservable
import com.vk.superapp.core.api.models.BanInfo
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

internal class AuthGetExchangeLoginDataCommand(
    private val accessToken: String,
    private val secret: String?
) : ApiCommand<VkAuthExchangeLoginData>() {

    private val exchangeTokenRequest = ExchangeTokenRequest()
    private val userInfoRequest = UserInfoRequest()

    fun toUiObservable(): Observable<VkAuthExchangeLoginData> =
        toUiObservable(SuperappApiCore.apiManager, null, "AuthGetExchangeLoginData")

    override fun onExecute(manager: VKApiManager): VkAuthExchangeLoginData {
        // This is set before either request runs, so both execute under this token and secret.
        manager.setCredentials(accessToken = accessToken, secret = secret)
        return try {
            val exchangeToken = exchangeTokenRequest.execute(manager) as String
            val userInfo = userInfoRequest.execute(manager) as UserInfo
            VkAuthExchangeLoginData(
                profileName = userInfo.name,
                profilePhoto = userInfo.photoUrl,
                token = exchangeToken
            )
        } catch (t: Throwable) {
            // The throw inside onSuccess escapes the catch block. If BanInfo.parse fails,
            // runCatching absorbs the error and control falls through to INVALID.
            if (t is VKApiExecutionException) {
                t.userBanInfo?.let { banInfoData ->
                    runCatching { BanInfo.parse(banInfoData) }
                        .onSuccess { banInfo ->
                            throw AuthExceptions.BannedUserException(banInfo)
                        }
                }
            }
            VkAuthExchangeLoginData.INVALID
        }
    }

    private class ExchangeTokenRequest : VKRequest<String>("auth.getExchangeToken") {

        override fun parse(r: JSONObject): String =
            r.getJSONObject("response").getString("token")
    }

    private class UserInfoRequest : VKRequest<UserInfo>("users.get") {
        init {
            addParam("fields", "photo_100")
        }

        override fun parse(r: JSONObject): UserInfo {
            // Only the first user in the array is read. A missing first_name becomes an empty
            // string, and a missing photo_100 becomes null.
            val userInfo = r.getJSONArray("response").getJSONObject(0)
            val name = userInfo.optString("first_name")
            val photoUrl = userInfo.optString("photo_100", null)
            return UserInfo(name, photoUrl)
        }
    }

    private class UserInfo(val name: String, val photoUrl: String?)
}
