package ru.pelraro.auth

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.validation.VkPhoneValidationManager
import com.vk.auth.validation.VkValidatePhoneInfo
import com.vk.auth.verification.sms.SmsCheckFragment

/**
 * The mail app's phone check for the VK sign-in kit: the kit's own code check screen, in the kit's
 * sign-in activity, checks the code sent to the phone; its end goes to the kit's callbacks.
 */
class VkPhoneValidation : VkPhoneValidationManager {
    override fun verifyUserPhone(activity: FragmentActivity, info: VkValidatePhoneInfo, isAuth: Boolean, force: Boolean) {
        activity.startActivity(Intent(activity, VkClientAuthActivity::class.java)
            .putExtras(SmsCheckFragment.createArgsForValidation(info.phoneMask, info.sid, isAuth)))
    }
}
