/*
 * Runs an ask-password screen that turns a partial token into a full one using the entered
 * password, or accepts an auth finished elsewhere through the auth library callback. Either result
 * is stored in a lateinit field and the router is finished. On detach the presenter unregisters
 * the callback, disposes the request and publishes one event on askPasswordBus naming which result
 * was set. partialToken and extendHash must be assigned before onPasswordEntered, since reading an
 * unset lateinit property throws.
 */
package com.vk.auth.ui.askpassword

import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.vk.auth.api.models.AuthResult
import com.vk.auth.client.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.VkClientAuthCallback
import com.vk.auth.main.VkClientAuthLib
import com.vk.core.extensions.resolveColor
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import com.vk.core.ui.bottomsheet.contract.ModalDialogInterface
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.api.VKWebAuthException
import com.vk.superapp.ext.styledSak
import io.reactivex.rxjava3.disposables.Disposable

class VkAskPasswordPresenter(
    private var context: Context,
    private  var view: VkAskPasswordView,
    private var router: VkAskPasswordContract.Router
) : VkAskPasswordContract.Presenter {

    /**
     * Active only between onAttach and onDetach; a result received here outranks newToken when
     * onDetach picks the event to publish.
     */
    private val authCallback = object : VkClientAuthCallback {
        override fun onAuth(authResult: AuthResult) {
            newAuthResult = authResult
            router.finish()
        }
    }

    lateinit var newToken: String
    lateinit var newAuthResult: AuthResult
    lateinit var partialToken: String
    lateinit var extendHash: String

    private var disposable: Disposable? = null

    override fun onAttach() {
        VkClientAuthLib.addAuthCallback(authCallback)
    }

    override fun onDetach() {
        VkClientAuthLib.removeAuthCallback(authCallback)
        // Disposing first stops an in-flight request from setting newToken after the event below
        // has gone out.
        disposable?.dispose()

        // Reports the outcome: a new user's auth, a new token, or cancellation
        askPasswordBus.publishEvent(when {
            ::newAuthResult.isInitialized -> ValidationNewUser(newAuthResult.uid, newAuthResult.accessToken)
            ::newToken.isInitialized -> ValidationDone(newToken)
            else -> ValidationCancelled
        })

        router.finish()
    }

    override fun onForgotPassword() {
        router.openRestore()
    }

    override fun onNotMyAccountClick() {
        // Only the positive and negative buttons route anywhere; any other button code is ignored.
        val yesNoClickListener = ModalDialogInterface.OnClickListener {
            when (it) {
                DialogInterface.BUTTON_POSITIVE -> router.openEnterLoginPassword()
                DialogInterface.BUTTON_NEGATIVE -> router.openSignUp()
            }
        }
        ModalBottomSheet.Builder(context)
            .styledSak()
            .setIcon(ContextCompat.getDrawable(context, R.drawable.vk_icon_logo_vk_56)?.apply {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                mutate()
                setTint(context.resolveColor(R.attr.vk_landing_primary_button_background))
            })
            .setTitle(R.string.vk_connect_profile_exists_question)
            .setPositiveButton(R.string.vk_connect_profile_exists_yes, yesNoClickListener)
            .setNegativeButton(R.string.vk_connect_profile_exists_no, yesNoClickListener)
            .show("NotMyAccount")
    }

    override fun onPasswordEntered(pass: String) {
        view.hideError()
        // Progress is shown on subscribe and hidden by doOnTerminate after either success or
        // error.
        disposable = superappApi.auth
            .extendPartialToken(AuthLibBridge.signUpModel.oAuthBaseUrl, partialToken, pass, extendHash)
            .doOnSubscribe { view.showProgress() }
            .doOnTerminate { view.hideProgress() }
            .subscribe({
                newToken = it.accessToken
                router.finish()
            }, {
                // Only an invalid-password auth error gets the wrong-password text; every other
                // failure shows the network error message.
                if (it is VKWebAuthException && it.isInvalidPasswordError) {
                    context.getString(R.string.vk_connect_ask_password_wrong_pass)
                } else {
                    context.getString(R.string.vk_auth_load_network_error)
                }.let(view::showError)
            })
    }
}
