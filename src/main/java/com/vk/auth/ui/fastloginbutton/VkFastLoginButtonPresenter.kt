/*
 * Looks up the first stored silent-auth user on an IO thread and shows it in the view, then on a
 * tap hands that user to VkSilentAuthHandler for a fast login. Each reload adds one subscription
 * to disposables, and detachView clears them, so a lookup that finishes after detach does not
 * reach the view. The handler's callback maps its progress and error events onto the same view,
 * and its reloadUser request runs reload again. Only reload sets the user field, so a tap before
 * any user is known starts a new lookup instead of a login.
 */
package com.vk.auth.ui.fastloginbutton

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.internal.VkExchangeUsersProvider
import com.vk.auth.ui.fastlogin.VkSilentAuthHandler
import com.vk.core.extensions.toActivitySafe
import com.vk.silentauth.SilentAuthInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

/**
 * The "continue as" button's presenter: the first user who signed in on this device (the kit's
 * stored users), and a fast login as that user on a tap.
 */
internal class VkFastLoginButtonPresenter(
    private val context: Context,
    private val view: VkFastLoginButtonContract.View
) : VkFastLoginButtonContract.Presenter {

    private val disposables = CompositeDisposable()
    private var user: SilentAuthInfo? = null

    private val authCallback = object : VkSilentAuthHandler.VkSilentAuthHandlerCallback() {
        override fun onShowProgress() = view.showProgress(true)
        override fun onHideProgress() = view.showProgress(false)
        override fun onExchangeSilentTokenError(errorMessage: String) = view.showErrorToast(errorMessage)
        override fun onCommonError(error: Throwable, errorMessage: String) = view.showErrorToast(errorMessage)
        override fun onNetworkError(error: IOException, errorMessage: String) = view.showErrorToast(errorMessage)
        override fun reloadUser() = reload()
    }

    override fun attachView() = reload()

    override fun detachView() = disposables.clear()

    override fun reload() {
        disposables.add(Single.fromCallable {
            // With no users store set in AuthLibBridge the lookup yields an empty list, so
            // firstOrNull gives null and the view is told there is no user.
            AuthLibBridge.usersStore?.let { VkExchangeUsersProvider(context, it).getSilentAuthInfos(USERS_TIMEOUT) }.orEmpty()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.showProgress(true) }
            .doFinally { view.showProgress(false) }
            .subscribe({ users ->
                user = users.firstOrNull()
                view.showUser(user)
            }, {
                // A failed lookup forgets the remembered user, so a later tap looks the users up
                // again instead of signing in as an old one.
                user = null
                view.showUser(null)
            }))
    }

    /** With no user known yet, the users are looked up again. */
    override fun onContinueClick() {
        val chosen = user ?: return reload()
        val activity = context.toActivitySafe() as FragmentActivity
        disposables.add(VkSilentAuthHandler(activity, authCallback).authUser(chosen))
    }

    private companion object {
        const val USERS_TIMEOUT = 1000L
    }
}
