/*
 * Wraps a Context in a SberSilentAuthInfoProvider, giving the factory a creator function for Sber
 * silent-auth info.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.auth.oauth.sber.SberSilentAuthInfoProvider
import com.vk.silentauth.client.SilentAuthInfoProvider

internal object SberSilentInfoProviderCreator : (Context) -> SilentAuthInfoProvider {
    override fun invoke(context: Context): SilentAuthInfoProvider {
        return SberSilentAuthInfoProvider(context)
    }
}
