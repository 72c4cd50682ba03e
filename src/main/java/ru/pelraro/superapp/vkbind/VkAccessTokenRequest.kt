/*
 * Asks the jsapi/vk/superapp endpoint for the VK token bound to a mail account. It posts the mail
 * access token, adds an X-Mobile-App header, and lets VkAccessTokenCommand parse the reply.
 */
package ru.pelraro.superapp.vkbind

import android.content.Context
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.network.PathSegments
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@PathSegments(pathSegments = ["jsapi", "vk", "superapp"])
@LogConfig(logTag = "VkAccessTokenRequest", logLevel = Level.V)
open class VkAccessTokenRequest(context: Context, params: VkAccessTokenParams) : VkAccessTokenCommand<VkAccessTokenRequest.VkAccessTokenParams>(context, params) {

    class VkAccessTokenParams(
        @field:Param(name = "access_token", method = HttpMethod.POST) // токен почты
        private val accessToken: String,
        @field:Param(name = "X-Mobile-App", method = HttpMethod.HEADER_ADD)
        private val mobileAppHeader: String
    )
}
