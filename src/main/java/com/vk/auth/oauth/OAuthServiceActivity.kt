/*
 * Runs an external OAuth flow inside the client auth activity, forwarding each lifecycle step to a
 * VkOauthActivityDelegate. The delegate receives the auth config once the auth lib is initialised.
 * It then sees creation, intent checks, intent data, activity results and destruction. When it
 * produces SilentAuthInfo, authBySilentToken exchanges that info for an AuthResult, notifies every
 * AuthLib callback and closes the screen. The theme is transparent, and transitions are disabled
 * on open and close, so the screen does not animate in or out.
 */
package com.vk.auth.oauth

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.vk.auth.AuthHelper
import com.vk.auth.DefaultAuthActivity
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.AuthLib
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.main.VkClientAuthLib
import com.vk.core.extensions.addTo
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.bridges.superappUi
import com.vk.superapp.core.extensions.wrapProgress
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class OAuthServiceActivity : VkClientAuthActivity() {

    /**
     * The delegate is built when the activity is constructed, so it exists before any lifecycle
     * callback. externalAuthListener routes silent-auth info back to authBySilentToken.
     */
    private val delegate = VkOauthActivityDelegate(
        activity = this,
        oAuthManager = VkClientAuthLib.getOauthManager(),
        externalAuthListener = ::authBySilentToken
    )

    /**
     * Picks the transparent superapp style that matches whether the dark theme is active.
     */
    override fun getThemeResId(): Int {
        return if (superappUi.isDarkThemeActive())
            com.vk.auth.client.R.style.VkSuperappkit_Dark_Transparent
        else
            com.vk.auth.client.R.style.VkSuperappkit_Light_Transparent
    }

    /**
     * Overridden with an empty body, so this activity applies no orientation setup.
     */
    override fun setUpOrientation() {
        // nop
    }

    override fun initAuthLib(savedInstanceState: Bundle?) {
        super.initAuthLib(savedInstanceState)
        // getAuthConfig() is passed to the delegate only after the base class has run its own
        // init.
        delegate.onAuthLibInited(getAuthConfig(), savedInstanceState)
    }

    override fun onCreateInternal(savedInstanceState: Bundle?) {
        // Zero animation resources make the activity open without an enter transition.
        overridePendingTransition(0, 0)
        super.onCreateInternal(savedInstanceState)

        delegate.onCreateInternal(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result is replaced by an empty Intent for the base class. The delegate still
        // receives the original data, which may be null.
        val safeData = data ?: Intent()
        super.onActivityResult(requestCode, resultCode, safeData)
        // If the base class marked the result as handled through this extra, the delegate skips
        // it.
        val isHandled = safeData.getBooleanExtra("VkAuthLib__activityResultHandled", false)
        if (!isHandled) {
            delegate.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun checkContinueWithIntent(intent: Intent?, intentSource: DefaultAuthActivity.IntentSource): Boolean {
        // Both checks must pass. Because && short-circuits, the delegate is asked only when the
        // base class accepts the intent.
        return super.checkContinueWithIntent(intent, intentSource) &&
                delegate.checkContinueWithIntent()
    }

    override fun extractIntentData(intent: Intent?) {
        super.extractIntentData(intent)
        delegate.extractIntentData(intent)
    }

    override fun openFirstScreen() {
        // The delegate decides the first screen, and the base implementation is not called.
        delegate.openFirstScreen()
    }

    override fun finish() {
        super.finish()
        // Disable finish animation
        overridePendingTransition(0, 0)
    }

    private fun authBySilentToken(
        silentAuthInfo: SilentAuthInfo
    ) {
        // The token is exchanged without extra checks, and results are observed on the main thread
        // for UI work. A progress indicator shows while the call is pending, and the subscription
        // is added to disposable.
        AuthHelper
            .authBySilentTokenWithoutCheck(applicationContext, silentAuthInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .wrapProgress(this@OAuthServiceActivity)
            .subscribe(
                { authResult: AuthResult ->
                    AuthLib.forEachCallback { callback -> callback.onAuth(authResult) }
                    finish()
                },
                { e ->
                    WebLogger.e(e)
                    // On failure the error is logged, a short error toast is shown, and the
                    // activity closes instead of staying on a transparent screen.
                    Toast.makeText(
                        this@OAuthServiceActivity,
                        com.vk.auth.client.R.string.vk_auth_error,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            )
            .addTo(disposable)
    }
}
