package com.vk.superapp.api.core

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.vk.api.sdk.VKApiConfig
import com.vk.superapp.core.api.SuperappApiManager
import java.util.concurrent.TimeUnit

/**
 * The superapp's API setup: the host program calls init once with its VK app credentials and the
 * setting that gives the VK hosts' address; the requests read the rest from here.
 */
object SuperappApiCore {

    /** Hosts and timeouts of the sign-in requests. */
    class DebugConfig(private val hostUrl: () -> String, val authTimeout: Long) {
        val debugOAuthHost: String get() = Uri.parse(hostUrl()).encodedAuthority ?: "oauth.vk.com"
    }

    lateinit var apiConfig: VKApiConfig
        private set
    lateinit var apiManager: SuperappApiManager
        private set
    var apiAppId: Int = 0
        private set
    var apiAppSecret: String = ""
        private set
    private lateinit var debug: DebugConfig

    /** The host of VK's static pages (reports and the like). */
    val staticHost: String get() = debug.debugOAuthHost

    @SuppressLint("HardwareIds")
    fun init(context: Context, appId: Int, appSecret: String, hostUrl: () -> String) {
        val app = context.applicationContext
        apiAppId = appId
        apiAppSecret = appSecret
        debug = DebugConfig(hostUrl, TimeUnit.SECONDS.toMillis(15))
        apiConfig = VKApiConfig(
            context = app,
            appId = appId,
            deviceId = lazy { Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID).orEmpty() },
            apiHost = hostUrl
        )
        apiManager = SuperappApiManager(apiConfig)
    }

    fun debugConfig(): DebugConfig = debug
}
