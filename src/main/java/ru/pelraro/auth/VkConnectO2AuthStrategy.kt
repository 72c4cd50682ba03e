/*
 * OAuth2Strategy variant for VK Connect whose prepareLoginExtras leaves the destination bundle
 * exactly as it was given.
 */
package ru.pelraro.auth

import android.content.Context
import android.os.Bundle
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "VKConnectO2AuthStrategy")
class VkConnectO2AuthStrategy(params: OAuthParamsProvider) :
        OAuth2Strategy(params){
    // VK Connect needs no extra login parameters
    override fun prepareLoginExtras(context: Context, account: AuthAccount, to: Bundle) {
    }
}
