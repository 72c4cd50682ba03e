package com.vk.auth.unavailable

import androidx.fragment.app.FragmentActivity

/** The unavailable-account notice as a dialog over the sign-in. */
class UnavailableAccountModal(private val phone: String, private val restrictedSubject: String) {
    fun open(activity: FragmentActivity) = Unit
}
