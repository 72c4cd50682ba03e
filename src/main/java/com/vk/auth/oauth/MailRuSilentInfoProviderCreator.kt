/*
 * Wraps a Context in a MailRuSilentAuthInfoProvider, giving the factory a creator function for
 * Mail.ru silent-auth info.
 */
package com.vk.auth.oauth

import android.content.Context
import com.vk.oauth.mail.MailRuSilentAuthInfoProvider
import com.vk.silentauth.client.SilentAuthInfoProvider

internal object MailRuSilentInfoProviderCreator : (Context) -> SilentAuthInfoProvider {
    override fun invoke(context: Context): SilentAuthInfoProvider {
        return MailRuSilentAuthInfoProvider(context)
    }
}
