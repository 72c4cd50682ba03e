/*
 * Sends the silent VK binding request to jsapi/vk/superapp/silent. It posts the mail access token,
 * silent token and uuid, with the VK access token as an optional field, and adds an X-Mobile-App
 * header. Because it reuses VkAccessTokenCommand, a successful reply is parsed the same way and
 * also saved into the VK auth library.
 */
package ru.pelraro.superapp.vkbind

import android.content.Context
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.network.PathSegments
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@PathSegments(pathSegments = ["jsapi", "vk", "superapp", "silent"])
@LogConfig(logTag = "VkBindSilentCreateRequest", logLevel = Level.V)
open class VkBindSilentCreateRequest(context: Context, vkBindRequestBody: VkBindSilentParams) :
    VkAccessTokenCommand<VkBindSilentCreateRequest.VkBindSilentParams>(context, vkBindRequestBody) {

    class VkBindSilentParams(
        @field:Param(name = "access_token", method = HttpMethod.POST)
        private val mailAccessToken: String,

        @field:Param(name = "vk_access_token", method = HttpMethod.POST)
        private val vkAccessToken: String? = null,

        @field:Param(name = "silent_token", method = HttpMethod.POST)
        private val silentToken: String,

        @field:Param(name = "uuid", method = HttpMethod.POST)
        private val uuid: String,

        @field:Param(name = "X-Mobile-App", method = HttpMethod.HEADER_ADD)
        private val mobileAppHeader: String
    )
}
