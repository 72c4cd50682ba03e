package com.vk.auth.unavailable

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo

/** Shown when the phone's account can't be used for the sign-in. */
class UnavailableAccountFragment : Fragment() {

    companion object {
        fun createArgs(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String) = Bundle().apply {
            putString("fullName", authProfileInfo.fullName)
            putString("avatarUrl", authProfileInfo.avatarUrl)
            putString("phone", phone)
            putString("restrictedSubject", restrictedSubject)
        }
    }
}
