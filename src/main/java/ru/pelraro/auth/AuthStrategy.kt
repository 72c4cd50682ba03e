package ru.pelraro.auth

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import ru.pelraro.network.HostProvider

/**
 * How a token is got for an account of one kind: the result bundle holds the account name and
 * token (KEY_AUTHTOKEN), or an intent to the login screen (KEY_INTENT), or an error message.
 */
abstract class AuthStrategy {

    abstract fun getAuthToken(account: AuthAccount, context: Context, extras: Bundle): Bundle

    protected fun errorBundle(message: String?): Bundle = Bundle().apply {
        putString(AccountManager.KEY_ERROR_MESSAGE, message ?: "sign-in failed")
    }

    /** The account server's address: a "host" of the bundle, else the app's setting. */
    class DefaultHostProvider(private val context: Context, private val bundle: Bundle) : HostProvider {
        override fun getBaseUrl(): String =
                bundle.getString("host") ?: HostProvider.from(context, null).baseUrl
    }
}
