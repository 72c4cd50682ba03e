/*
 * Reuses VkTokenRequest's parameters, log filtering and response parsing unchanged. It sends them
 * to the host and scheme given by the account_def_host and account_def_scheme resources with the
 * "account" preference key, under the path jsapi/oauth2/vk.
 */
package ru.pelraro.auth.request

import android.content.Context
import ru.pelraro.auth.webview.VkConnectAuthResult
import ru.pelraro.network.HostConfig
import ru.pelraro.network.PathSegments
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@HostConfig(defHostStrRes = "string/account_def_host", defSchemeStrRes = "string/account_def_scheme", prefKey = "account")
@PathSegments(pathSegments = ["jsapi", "oauth2", "vk"])
@LogConfig(logLevel = Level.V, logTag = "VKTokenSilentRequest")
class VkTokenSilentRequest(context: Context, vkConnectAuthResult: VkConnectAuthResult, clientId: String?, scope: String?) :
        VkTokenRequest(context, vkConnectAuthResult, clientId, scope)
