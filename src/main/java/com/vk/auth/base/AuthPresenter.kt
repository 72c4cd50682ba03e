package com.vk.auth.base

import com.vk.auth.main.AuthStatSender

/** A sign-in screen's presenter: attached to its view while the screen shows. */
interface AuthPresenter<V : AuthView> {
    val authScreen: AuthStatSender.Screen
    fun attachView(view: V)
    fun detachView()
    fun onDestroy()
}
