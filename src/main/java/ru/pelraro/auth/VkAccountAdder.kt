/*
 * Adds an account named "VK" of the given type through the account manager, with no password, then
 * stores the VK uid as user data "vk_id" and the access token under auth token type "ru.pelraro".
 */
package ru.pelraro.auth

import android.accounts.Account
import android.content.Context
import android.os.Bundle
import com.vk.auth.main.VkSilentTokenExchanger

class VkAccountAdder {
    companion object {
        fun addVkAccount(context: Context, result: VkSilentTokenExchanger.Result.Success, accountType: String) {
            with(Authenticator.getAccountManager(context)) {
                val account = Account("VK", accountType)
                addAccountExplicitly(account, null, Bundle())
                setUserData(account, "vk_id", result.uid.toString())
                setAuthToken(account, "ru.pelraro", result.accessToken)
            }
        }
    }
}
