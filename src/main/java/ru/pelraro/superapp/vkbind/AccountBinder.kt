/*
 * Stores and reads a VK binding, meaning a user id and access token, as user data on the mail
 * account in Android's AccountManager. Both public methods go through withAccountManager to build
 * the account from the login. Both return futures that are already completed, so the work runs
 * synchronously on the calling thread.
 */
package ru.pelraro.superapp.vkbind

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.vk.auth.main.VkClientAuthLib
import ru.pelraro.mailbox.cmd.AlreadyDoneObservableFuture
import ru.pelraro.mailbox.cmd.ObservableFuture

class AccountBinder(private val context: Context) {

    /**
     * Every call targets the "ru.pelraro" account named by the login.
     */
    private fun <T> withAccountManager(mailLogin: String, block: (accountManager: AccountManager, account: Account) -> T): T {
        val manager = AccountManager.get(context)
        val mailAccount = Account(mailLogin, "ru.pelraro")
        return block(manager, mailAccount)
    }

    fun getBindInfo(account: String): ObservableFuture<BindInfo?> {
        return withAccountManager(account) { accountManager, acc ->
            val vkAt = accountManager.getUserData(acc, "vk_at")
            val vkId = accountManager.getUserData(acc, "vk_id")
            // A missing or blank token, or an id that is absent or not an integer, yields a null
            // result rather than a partial BindInfo; for example, vk_id "12a" gives null.
            if (vkAt.isNullOrBlank() || vkId?.toIntOrNull() == null) {
                AlreadyDoneObservableFuture(null)
            } else {
                AlreadyDoneObservableFuture(BindInfo(account, vkId.toInt(), vkAt))
            }
        }
    }

    fun saveBindInfo(bind: BindInfo): ObservableFuture<Unit> {
        return withAccountManager(bind.mailLogin) { accountManager, account ->
            accountManager.setUserData(account, "vk_at", bind.vkAccessToken)
            // User data holds strings, so the id is written as text and getBindInfo parses it back
            // with toIntOrNull.
            accountManager.setUserData(account, "vk_id", bind.vkId.toString())
            // the mini app's requests go as the bound user, whoever signed in to VK before
            VkClientAuthLib.saveAccessToken(bind.vkId, bind.vkAccessToken, null)
            AlreadyDoneObservableFuture(Unit)
        }
    }

}
