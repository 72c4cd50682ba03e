package ru.pelraro.serverapi

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/**
 * Account chores on Android's AccountManager.
 */
object AccountUtils {

    /** Removes the account of this login and type, with its password, tokens and data. */
    @JvmStatic
    fun removeAccount(context: Context, login: String, accountType: String) {
        AccountManager.get(context.applicationContext).removeAccountExplicitly(Account(login, accountType))
    }
}
