package com.vk.auth.verification.sms

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.superapp.api.states.VkAuthState

/** The SMS code check screen. */
internal class SmsCheckFragment : Fragment() {

    companion object {
        fun createArgsForSignUp(context: Context, phone: String, validationSid: String) = Bundle().apply {
            putString("phone", phone)
            putString("validationSid", validationSid)
        }

        /** A sign-in's check of the code sent to the phone shown as [phoneMask]. */
        fun createArgsForAuth(phoneMask: String, validationSid: String, authState: VkAuthState, useLoginInRestore: Boolean) = Bundle().apply {
            putString("phoneMask", phoneMask)
            putString("validationSid", validationSid)
            putParcelable("authState", authState)
            putBoolean("useLoginInRestore", useLoginInRestore)
        }
    }
}
