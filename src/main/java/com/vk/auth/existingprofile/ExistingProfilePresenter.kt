package com.vk.auth.existingprofile

import com.vk.auth.base.AuthView
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.main.AuthStatSender
import com.vk.superapp.api.states.VkAuthState

/**
 * The sign-up's phone [phone] already has a profile: the user logs in to it (with its password when
 * [askPassword], else by the confirmed phone session) or goes on with the sign-up as someone else.
 */
class ExistingProfilePresenter(private val phone: String, private val askPassword: Boolean) : BaseAuthPresenter<AuthView>() {

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.UNKNOWN

    fun onLogInClick(password: String) {
        doAuth(if (askPassword) VkAuthState.byLoginPassword(phone, password) else VkAuthState.forPhoneActivationSid(signUpData.signUpSid!!, phone))
    }

    fun onNotMeClick() {
        signUpStrategy.onPhoneConfirmed(phone, signUpData.signUpSid!!, authActionsDelegate)
    }
}
