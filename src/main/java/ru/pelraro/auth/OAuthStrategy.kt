package ru.pelraro.auth

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import ru.pelraro.data.cmd.server.AuthCommandStatus
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * A strategy that gets the token by running a command built for the account: when the command
 * succeeds it is handed to [onCommandReady], which fills the result; otherwise the result is the
 * login screen's intent ([buildLoginBundle]) or the error. The visitor gets the result as well.
 */
abstract class OAuthStrategy(val visitor: Authenticator.Visitor, val paramsProvider: OAuthParamsProvider) : AuthStrategy() {

    val authCommandFactory = AuthCommandFactory

    abstract fun createCommand(account: AuthAccount, context: Context, accessToken: String, extra: Bundle): Command<*, *>

    abstract fun buildLoginBundle(context: Context, account: AuthAccount): Bundle

    open fun onCommandReady(command: Command<*, *>?, bundle: Bundle) {}

    override fun getAuthToken(account: AuthAccount, context: Context, extras: Bundle): Bundle {
        val accessToken = Authenticator.getAccountManager(context)
                .peekAuthToken(android.accounts.Account(account.login, account.type), Authenticator.ACCOUNT_TYPE) ?: ""
        val command = createCommand(account, context, accessToken, extras)
        val result = when (val status = command.result) {
            is CommandStatus.OK<*>, is AuthCommandStatus.SOCIAL_AUTH_OK -> {
                onCommandReady(command, extras)
                if (extras.containsKey(AccountManager.KEY_AUTHTOKEN)) extras else buildLoginBundle(context, account)
            }
            is AuthCommandStatus.BIND_ACCOUNT_REQUIRED -> buildLoginBundle(context, account)
            else -> errorBundle((status as? CommandStatus<*>)?.data?.toString())
        }
        visitor.onResult(result)
        return result
    }
}
