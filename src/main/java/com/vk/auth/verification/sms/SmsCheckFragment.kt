package com.vk.auth.verification.sms

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/** The SMS code check screen. */
internal class SmsCheckFragment : Fragment() {

    companion object {
        fun createArgsForSignUp(context: Context, phone: String, validationSid: String) = Bundle().apply {
            putString("phone", phone)
            putString("validationSid", validationSid)
        }
    }
}
