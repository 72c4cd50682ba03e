package com.vk.auth.existingprofile

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo

/** Shown when the phone the sign-up checked already has a VK profile. */
class ExistingProfileFragment : Fragment() {

    companion object {
        fun createArgs(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean) = Bundle().apply {
            putString("phone", phone)
            putString("fullName", authProfileInfo.fullName)
            putString("avatarUrl", authProfileInfo.avatarUrl)
            putBoolean("askPassword", askPassword)
        }
    }
}
