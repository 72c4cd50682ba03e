package com.vk.auth.enterlogin

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The sign-in's login and password screen. */
class EnterLoginPasswordFragment : Fragment() {

    companion object {
        fun createArgs(isRegistrationAvailable: Boolean, login: String) = Bundle().apply {
            putBoolean("isRegistrationAvailable", isRegistrationAvailable)
            putString("login", login)
        }
    }
}
