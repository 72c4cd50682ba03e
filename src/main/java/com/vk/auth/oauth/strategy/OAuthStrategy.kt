package com.vk.auth.oauth.strategy

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** One outside service's sign-in: how it starts, and how its result comes back as a code. */
interface OAuthStrategy {
    fun startOAuth(activity: Activity, args: Bundle? = null)

    /** True when the result was this service's. */
    fun onResultOAuth(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onSuccess(code: String, codeVerifier: String? = null)
    fun onError(errorText: String)
}
