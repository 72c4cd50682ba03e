package ru.pelraro.auth

import android.content.Context
import ru.pelraro.OAuthClientParams

/**
 * The OAuth client parameters for an account type.
 */
interface OAuthParamsProvider {
    fun getOAuthParams(type: String, context: Context): OAuthClientParams
}
