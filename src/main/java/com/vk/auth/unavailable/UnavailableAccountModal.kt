package com.vk.auth.unavailable

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.vk.auth.common.R

/** The unavailable-account notice as a dialog over the sign-in: the phone and why its account can't be used. */
class UnavailableAccountModal(private val phone: String, private val restrictedSubject: String) {
    fun open(activity: FragmentActivity) {
        AlertDialog.Builder(activity).setTitle(phone).setMessage(restrictedSubject)
            .setPositiveButton(R.string.vk_auth_unavailable_close, null)
            .show()
    }
}
