/*
 * Declares the two sides of the fast-login button's presenter–view pair: the presenter receives
 * lifecycle and click events, and the view displays the user, progress and errors.
 */
package com.vk.auth.ui.fastloginbutton

import com.vk.silentauth.SilentAuthInfo

internal interface VkFastLoginButtonContract {

    interface Presenter {
        fun attachView()
        fun detachView()
        fun onContinueClick()
        fun reload()
    }

    interface View {
        fun showUser(user: SilentAuthInfo?)
        fun showProgress(loading: Boolean)
        fun showErrorToast(error: String)
    }
}
