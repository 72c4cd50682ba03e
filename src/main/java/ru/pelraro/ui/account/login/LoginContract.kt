package ru.pelraro.ui.account.login

/**
 * The account login prefill: the presenter shows the login data it is given, and can be cancelled.
 */
interface LoginContract {
    fun cancel()

    interface View {
        fun showLogin(login: String, password: String?, domain: String?)
    }
}
