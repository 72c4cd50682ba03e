package ru.pelraro.serverapi

import android.accounts.Account
import android.content.Context
import ru.pelraro.auth.Authenticator

/**
 * Sorts a login by the state of its account in Android's AccountManager.
 */
class AccountManagerClassifier {

    class AccountClassifier(private val context: Context, private val settings: AccountManagerSettings) {

        /**
         * [EMPTY] for no login, [ABSENT] when no account of the settings' type has it,
         * [UNAUTHORIZED] when its account is marked so, [AUTHORIZED] otherwise.
         */
        fun classify(login: String?): String {
            if (login.isNullOrEmpty()) return EMPTY
            val manager = Authenticator.getAccountManager(context.applicationContext)
            val account = Account(login, settings.getAccountType())
            if (manager.getAccounts().none { it == account }) return ABSENT
            return if (manager.getUserData(account, "key_unauthorized") == "value_unauthorized") UNAUTHORIZED else AUTHORIZED
        }
    }

    companion object {
        const val EMPTY = "empty"
        const val ABSENT = "absent"
        const val UNAUTHORIZED = "unauthorized"
        const val AUTHORIZED = "authorized"
    }
}
