package com.vk.auth.entername

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The sign-up's name screen. */
class EnterNameFragment : Fragment() {

    companion object {
        fun createArgs(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean) = Bundle().apply {
            putString("requiredNameType", requiredNameType.name)
            putBoolean("needGender", needGender)
            putBoolean("isAdditionalSignUp", isAdditionalSignUp)
        }
    }
}
