/*
 * Adds Facebook login to auth presenters. The Facebook model is created lazily from the auth
 * model, and every activity result reaches it before the base presenter. A token it delivers is
 * wrapped as an external-service auth state and passed to doAuth. The login option counts as
 * available only when a Facebook app is installed and the model reports the feature enabled.
 */
package com.vk.auth.base

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.vk.api.sdk.utils.VKUtils
import com.vk.auth.common.R
import com.vk.auth.main.AuthModel
import com.vk.superapp.api.states.VkAuthState

abstract class FacebookAuthPresenter<V : AuthView> : BaseAuthPresenter<V>() {

    companion object {
        private val FACEBOOK_PACKAGES = arrayOf(
            "com.facebook.orca",
            "com.facebook.katana",
            "com.example.facebook",
            "com.facebook.android"
        )
    }

    /**
     * Null until the first availability check; after that it holds the result for this presenter's
     * lifetime, so later installs or removals are not seen.
     */
    private var cachedFacebookAppInstalled: Boolean? = null

    private val facebookModel: AuthModel.FacebookModel by lazy {
        getAuthModel().createFacebookModel()
    }

    private val facebookTokenListener: FacebookTokenListener by lazy { FacebookTokenListener() }

    private fun isFacebookAppInstalled(context: Context): Boolean {
        var cached = cachedFacebookAppInstalled
        if (cached != null) return cached

        // The fold uses a non-short-circuit or, so every listed package is checked; the result is
        // true if any one is installed.
        cached = FACEBOOK_PACKAGES.fold(false) { isInstalled, packageName ->
            isInstalled or VKUtils.isAppInstalled(context, packageName)
        }

        cachedFacebookAppInstalled = cached

        return cached
    }

    fun isFBAuthAvailable(context: Context): Boolean {
        return isFacebookAppInstalled(context) && getFacebookModel().isFacebookAuthEnabled()
    }

    /**
     * The Facebook model sees every result first; the returned value comes only from the base
     * presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        getFacebookModel().onActivityResult(requestCode, resultCode, data)
        return super.onActivityResult(requestCode, resultCode, data)
    }

    open fun onFBLoginClick(fragment: Fragment) {
        getFacebookModel().loginWithFacebook(fragment, facebookTokenListener)
    }

    @JvmName("lazyFacebookModel")
    private fun getFacebookModel(): AuthModel.FacebookModel = facebookModel

    private inner class FacebookTokenListener : AuthModel.FacebookTokenListener {

        /**
         * A token failure only shows the generic error message.
         */
        override fun onTokenFail() {
            view?.showErrorMessage(getString(R.string.vk_auth_error))
        }

        override fun onTokenGotten(token: String) {
            doAuth(
                VkAuthState.byExternalService(
                    "facebook",
                    token
                )
            )
        }

    }

}
