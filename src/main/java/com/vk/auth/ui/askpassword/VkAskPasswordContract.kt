package com.vk.auth.ui.askpassword

/** The ask-password screen: the password of the partial token's user extends that token. */
interface VkAskPasswordContract {

    interface Presenter {
        fun onAttach()
        fun onDetach()
        fun onForgotPassword()
        fun onNotMyAccountClick()
        fun onPasswordEntered(pass: String)
    }

    interface Router {
        fun finish()
        fun openRestore()
        fun openEnterLoginPassword()
        fun openSignUp()
    }
}

interface VkAskPasswordView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: String)
    fun hideError()
}
