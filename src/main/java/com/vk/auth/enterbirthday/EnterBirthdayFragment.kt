package com.vk.auth.enterbirthday

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.superapp.core.api.models.SignUpIncompleteBirthday

/** The sign-up's birthday screen, over [EnterBirthdayPresenter]. */
class EnterBirthdayFragment : Fragment() {

    companion object {
        /** The parts of a birthday the server already knows, when it knows some. */
        fun createArgs(signUpIncompleteBirthday: SignUpIncompleteBirthday?) = Bundle().apply {
            signUpIncompleteBirthday?.day?.let { putInt("day", it) }
            signUpIncompleteBirthday?.month?.let { putInt("month", it) }
            signUpIncompleteBirthday?.year?.let { putInt("year", it) }
        }
    }
}
