/*
 * Lets the host decide how login and sign-up requests are run. Each method receives an Observable
 * of AuthResult, and the implementation chooses whether and how to subscribe to it. Two ready-made
 * implementations are provided.
 */
package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.states.VkAuthState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions

interface VkAuthActionsDelegate {

    companion object {

        /**
         * Never subscribes, so anything the observables would do on subscription does not happen.
         */
        val DUMMY: VkAuthActionsDelegate = object : VkAuthActionsDelegate {
            override fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>) = Unit
            override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: Observable<AuthResult>) = Unit
        }

        val SIMPLE: VkAuthActionsDelegate = object : VkAuthActionsDelegate {
            override fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>) {
                // Subscribes with empty consumers for both items and errors, so the work runs
                // while results are discarded. Supplying an error consumer keeps RxJava from
                // sending errors to its global error handler.
                authObservable.subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
            }
            override fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: Observable<AuthResult>) {
                signUpObservable.subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())
            }
        }
    }

    fun runAuth(authState: VkAuthState, authObservable: Observable<AuthResult>)
    fun runSignUp(sid: String, signUpData: SignUpData, signUpObservable: Observable<AuthResult>)
}
