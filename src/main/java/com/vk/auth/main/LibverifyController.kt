/*
 * Declares the calls a phone-number verification flow takes: a listener hook, starting with a
 * phone number, entering or checking an SMS code, resending it, onRequestIvrCall, cancelling,
 * confirming and a SIM-data switch. DUMMY implements every call as a no-op.
 */
package com.vk.auth.main

import android.content.Context

interface LibverifyController {
    fun setListener(listener: LibverifyListener?)
    fun onCancel()
    fun onConfirmed()
    fun isValidSmsCode(code: String): Boolean
    fun onEnterSmsCode(code: String)
    fun onStart(phoneWithCode: String)
    fun onResendSms()
    fun onRequestIvrCall()
    fun setDisableSimDataSend(context: Context, disable: Boolean)

    companion object {
        // Shared no-op implementation for callers that need a non-null controller. It stores no
        // listener, so nothing is ever reported back.
        val DUMMY: LibverifyController = object : LibverifyController {
            override fun setListener(listener: LibverifyListener?) = Unit
            override fun onCancel() = Unit
            override fun onConfirmed() = Unit
            // Returns false for any input, so no code ever passes validation through DUMMY.
            override fun isValidSmsCode(code: String): Boolean {
                return false
            }

            override fun onEnterSmsCode(code: String) = Unit
            override fun onStart(phoneWithCode: String) = Unit
            override fun onResendSms() = Unit
            override fun onRequestIvrCall() = Unit
            override fun setDisableSimDataSend(
                context: Context,
                disable: Boolean
            ) = Unit
        }
    }
}
