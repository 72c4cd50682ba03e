/*
 * Builds a vertical column of three texts from the fragment's arguments: a title with the
 * account's full name, the phone, and the restricted subject. The arguments are the ones
 * createArgs writes, and requireArguments throws when none were set.
 */
package com.vk.auth.unavailable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.auth.common.R
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo

/** Shown when the phone's account can't be used for the sign-in: whose account, its phone and why. */
class UnavailableAccountFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = getString(R.string.vk_auth_unavailable_title, args.getString("fullName")) })
            addView(TextView(context).apply { text = args.getString("phone") })
            addView(TextView(context).apply { text = args.getString("restrictedSubject") })
        }
    }

    companion object {
        /**
         * Writes the keys that onCreateView reads back; a key that is missing there reads as null,
         * which a TextView shows as empty text.
         */
        fun createArgs(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String) = Bundle().apply {
            putString("fullName", authProfileInfo.fullName)
            putString("avatarUrl", authProfileInfo.avatarUrl)
            putString("phone", phone)
            putString("restrictedSubject", restrictedSubject)
        }
    }
}
