package com.vk.superapp.bridges

import com.vk.api.sdk.VK
import com.vk.superapp.api.core.SuperappApiCore
import io.reactivex.rxjava3.core.Single

/** The signed-in user's VK session as the superapp sees it. */
class SuperappAuthBridge {
    class Auth(val accessToken: String?)

    /** What the host lets the kit offer; VK Pay is off unless the host turns it on. */
    class Settings(private var vkPayEnabled: Boolean = false) {
        fun getVkPayEnabled(): Boolean = vkPayEnabled

        fun setVkPayEnabled(enabled: Boolean) {
            vkPayEnabled = enabled
        }
    }

    val auth: Auth
        get() = Auth(SuperappApiCore.apiManager.executor.getAccessToken().ifEmpty { null })

    val settings = Settings()

    /** Ends the session: its token is dropped, here and in the stored credentials. */
    fun logout(reason: LogoutReason) {
        SuperappApiCore.apiManager.setCredentials("", null)
        VK.logout(SuperappApiCore.apiConfig.context)
    }
}

internal val superappAuth: SuperappAuthBridge by lazy { SuperappAuthBridge() }

/** Google Pay on the device: whether it can pay. */
interface SuperappGooglePayTransactionsBridge {
    fun isReadyToPayViaGoogle(): Single<Boolean>
}

/** Set by a host that has Google Pay; without one, Google Pay is not offered. */
var superappGooglePayTransactionsBridge: SuperappGooglePayTransactionsBridge = object : SuperappGooglePayTransactionsBridge {
    override fun isReadyToPayViaGoogle(): Single<Boolean> = Single.just(false)
}
