package com.vk.auth.enterphone

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The sign-up's phone screen. */
class EnterPhoneFragment : Fragment() {

    companion object {
        fun createArgs(presenterInfo: EnterPhonePresenterInfo) = Bundle().apply {
            putParcelable("presenterInfo", presenterInfo)
        }
    }
}
