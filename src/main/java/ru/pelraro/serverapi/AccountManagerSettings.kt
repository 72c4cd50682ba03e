package ru.pelraro.serverapi

import ru.pelraro.auth.Authenticator

/**
 * The account type under which the app keeps its accounts in Android's AccountManager.
 */
open class AccountManagerSettings(private val accountType: String = Authenticator.ACCOUNT_TYPE) {
    fun getAccountType(): String = accountType
}
