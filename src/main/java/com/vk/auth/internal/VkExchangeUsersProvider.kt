/*
 * Loads users synchronously from a UsersStore and maps each to an exchange-user SilentAuthInfo,
 * ignoring API version and app id.
 */
package com.vk.auth.internal

import android.content.Context
import com.vk.auth.main.UsersStore
import com.vk.silentauth.SilentAuthInfo
import com.vk.silentauth.client.SilentAuthInfoProvider

class VkExchangeUsersProvider(context: Context, private val usersStore: UsersStore) : SilentAuthInfoProvider {

    /**
     * Holds the application context so a shorter-lived context passed in is not retained.
     */
    private val appContext = context.applicationContext

    override fun getSilentAuthInfos(timeout: Long): List<SilentAuthInfo> {
        // Yields one entry per stored user, in store order; an empty store gives an empty list.
        return usersStore.loadUsersSync(appContext).map {
            SilentAuthInfo.createForExchangeUser(it.userId, it.exchangeToken, it.name, it.avatar)
        }
    }

    override fun setApiVersion(apiVersion: String) {
        /* nop */
    }

    override fun setAppId(appId: Int) {
        /* nop */
    }

}
