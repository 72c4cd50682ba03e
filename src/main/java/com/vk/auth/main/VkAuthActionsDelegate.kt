package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.states.VkAuthState
import io.reactivex.rxjava3.core.p
import io.reactivex.rxjava3.internal.functions.Functions

/**
 * Receives auth and sign-up streams; each implementation decides whether to subscribe to them.
 */
interface VkAuthActionsDelegate {

    companion object {

        /**
         * Ignores both calls; the passed streams are never subscribed.
         */
        val DUMMY: VkAuthActionsDelegate = object : VkAuthActionsDelegate {
            override fun runAuth(authState: VkAuthState, authObservable: p<AuthResult>) = Unit
            override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: p<AuthResult>) = Unit
        }

        /**
         * Subscribes to each passed stream here, so the caller does not have to.
         */
        val SIMPLE: VkAuthActionsDelegate = object : VkAuthActionsDelegate {
            override fun runAuth(authState: VkAuthState, authObservable: p<AuthResult>) {
                authObservable.subscribe(Functions.g(), Functions.g())
            }
            override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: p<AuthResult>) {
                signUpObservable.subscribe(Functions.g(), Functions.g())
            }
        }
    }

    fun runAuth(authState: VkAuthState, authObservable: p<AuthResult>)
    fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: p<AuthResult>)
}
