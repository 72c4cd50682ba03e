/*
 * Wires VK Connect into OAuthStrategy. createCommand starts the bind-account flow from
 * AuthCommandFactory, and onCommandReady copies a finished send agent's tokens into the bundle.
 * buildLoginBundle instead returns an intent for the login activity that carries the account and
 * its OAuth parameters.
 */
package ru.pelraro.auth

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import ru.pelraro.OAuthClientParams
import ru.pelraro.auth.request.VkOauth2SendAgentRequest
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "VKConnectAuthStrategy")
class VkConnectAuthStrategy(visitor: Authenticator.Visitor, oauthParamsProvider: OAuthParamsProvider) : OAuthStrategy(visitor, oauthParamsProvider) {

    override fun onCommandReady(command: Command<*, *>?, bundle: Bundle) {
        // The cast lets only a send-agent command or null through; null leaves the bundle
        // unchanged.
        authCommandFactory.processSendAgentCommand(command as VkOauth2SendAgentRequest?, bundle)
    }

    override fun createCommand(account: AuthAccount, context: Context, accessToken: String, extra: Bundle) =
            AuthCommandFactory.createBindAccountCommand(context, AuthStrategy.DefaultHostProvider(context, Bundle.EMPTY), extra)

    private fun buildOAuthExtras(account: AuthAccount, oAuthParams: OAuthClientParams): Bundle =
            Bundle().apply {
                putString("oauth2_login_hint", account.login)
                putString("oauth2_account_type", account.type)
                putString("oauth2_client_id", oAuthParams.clientId)
                putString("oauth2_scope", oAuthParams.scope)
            }

    override fun buildLoginBundle(context: Context, account: AuthAccount) =
            Bundle().apply {
                // A KEY_INTENT result asks the caller to launch the login activity. The nested
                // bundle carries the login hint, account type and the client id and scope that
                // paramsProvider gives for that account type.
                putParcelable(AccountManager.KEY_INTENT,
                        Authenticator.getLoginActivityIntent(context.packageName)
                                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.login)
                                .putExtra("login_extra_vkconnect_refresh_token",
                                        buildOAuthExtras(account, paramsProvider.getOAuthParams(account.type, context))))
            }
}
