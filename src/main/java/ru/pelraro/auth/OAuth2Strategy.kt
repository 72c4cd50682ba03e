/*
 * Reads the refresh token stored as account user data and sends it with the account type's client
 * id in a RefreshTokenRequest, run synchronously on the default command context. On an OK Token it
 * writes the new access token, and any new refresh token, back to the AccountManager. Every other
 * outcome falls through to the same login-intent result, with no error bundle.
 */
package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import ru.pelraro.auth.request.RefreshTokenRequest
import ru.pelraro.auth.request.TokenRequest
import ru.pelraro.logic.content.impl.MailDataManager
import ru.pelraro.mailbox.cmd.CommandContextProvider
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * The OAuth2 token refresh: the refresh token kept with the account gives a new access token,
 * which is stored. Without a refresh token, or when the server refuses it, the result is the login
 * screen's intent with the extras that [prepareLoginExtras] puts in.
 */
open class OAuth2Strategy(val paramsProvider: OAuthParamsProvider) : AuthStrategy() {

    /**
     * Called only on the fallback path, with an empty bundle whose contents are merged into the
     * login intent. Subclasses override it to add their own hints.
     */
    open fun prepareLoginExtras(context: Context, account: AuthAccount, to: Bundle) {
        to.putString("oauth2_login_hint", account.login)
    }

    override fun getAuthToken(account: AuthAccount, context: Context, extras: Bundle): Bundle {
        val manager = Authenticator.getAccountManager(context)
        val systemAccount = Account(account.login, account.type)
        val refreshToken = manager.getUserData(systemAccount, AuthExecutor.KEY_REFRESH_TOKEN)
        // A missing refresh token skips the network and goes straight to the login intent.
        if (refreshToken != null) {
            val params = paramsProvider.getOAuthParams(account.type, context)
            val status = RefreshTokenRequest(context, AuthStrategy.DefaultHostProvider(context, extras), refreshToken, params.clientId)
                    .perform(CommandContextProvider.getDefault())
            val token = ((status as? CommandStatus.OK<*>)?.data as? TokenRequest.Token)
            if (token != null) {
                manager.setAuthToken(systemAccount, MailDataManager.TOKEN_TYPE, token.accessToken)
                // The stored refresh token is replaced only when the answer carries one; otherwise
                // the old one stays for the next refresh.
                token.refreshToken?.let { manager.setUserData(systemAccount, AuthExecutor.KEY_REFRESH_TOKEN, it) }
                return Bundle().apply {
                    putString(AccountManager.KEY_ACCOUNT_NAME, account.login)
                    putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                    putString(AccountManager.KEY_AUTHTOKEN, token.accessToken)
                }
            }
        }
        val loginExtras = Bundle()
        prepareLoginExtras(context, account, loginExtras)
        return Bundle().apply {
            putParcelable(AccountManager.KEY_INTENT, Authenticator.getLoginActivityIntent(context.packageName)
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.login)
                    .putExtras(loginExtras))
        }
    }
}
