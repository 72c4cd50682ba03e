/*
 * Reports whether an account of the configured type exists on the device for a given login, and
 * whether it carries the "unauthorized" user-data marker. It also passes logins to a classifier,
 * invalidates auth tokens, and removes the account tied to the constructor login.
 */
package ru.pelraro.serverapi

import android.accounts.Account
import android.content.Context
import android.text.TextUtils
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.auth.Authenticator

class AccountAuthHelper(
        private val mContext: Context,
        private val mAccountManagerSettings: AccountManagerSettings,
        private val mLogin: String) {

    /**
     * Compares with Account equality, so both name and type must match. A linear scan over every
     * account the manager returns.
     */
    private fun containsAccount(manager: AccountManagerWrapper, account: Account): Boolean {
        manager.getAccounts().forEach {
            if (account == it) {
                return true
            }
        }
        return false
    }

    /**
     * Only the exact value "value_unauthorized" marks the account unauthorized; any other value,
     * including none, counts as authorized.
     */
    private fun isAuthorized(manager: AccountManagerWrapper, account: Account): Boolean {
        val hintMessage = manager.getUserData(account, "key_unauthorized")
        if (TextUtils.equals(hintMessage, "value_unauthorized")) {
            return false
        }
        return true
    }

    fun getAccountStatus(login: String): AccountStatus {
        val manager = Authenticator.getAccountManager(mContext.applicationContext)
        val account = Account(login, mAccountManagerSettings.getAccountType())
        val present = containsAccount(manager, account)
        // Runs even when the account is absent; isReady still needs both flags.
        val authorized = isAuthorized(manager, account)
        return AccountStatus(present, authorized)
    }

    fun classifyLogin(login: String?): String {
        return AccountManagerClassifier.AccountClassifier(mContext, mAccountManagerSettings).classify(login)
    }

    /**
     * A null token is silently ignored.
     */
    fun invalidateToken(token: String?) {
        if (token != null) {
            Authenticator.getAccountManager(mContext.applicationContext).invalidateAuthToken(mAccountManagerSettings.getAccountType(), token)
        }
    }

    /**
     * Uses the login given to the constructor, not one passed per call.
     */
    fun removeAccount() {
        AccountUtils.removeAccount(mContext, mLogin, mAccountManagerSettings.getAccountType())
    }

    /**
     * isReady is true only when both flags hold; a present but flagged account gives isPresent
     * true and isReady false.
     */
    class AccountStatus(private val present: Boolean, private val authorized: Boolean) {
        val isReady: Boolean
            get() = isPresent && authorized

        val isPresent: Boolean
            get() = present
    }
}
