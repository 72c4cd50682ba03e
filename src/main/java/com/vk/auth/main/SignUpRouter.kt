/*
 * Navigation contract for the sign-up flow, extending AuthRouter with one method for each screen
 * that enters data, confirms a number or shows an existing or unavailable account. DataScreen
 * groups SignUpField values by the screen that collects them.
 */
package com.vk.auth.main

import androidx.fragment.app.Fragment
import com.vk.auth.entername.RequiredNameType
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteBirthday

interface SignUpRouter : AuthRouter {
    fun openEnterPhone(sid: String? = null, preFillCountry: Country? = null, preFillPhoneWithoutCode: String? = null)
    fun openEnterName(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean)
    fun openEnterBirthday(signUpIncompleteBirthday: SignUpIncompleteBirthday?)
    fun openEnterPassword()
    fun openAvatarPicker(fragment: Fragment, requestCode: Int)
    fun openSmsConfirmNumber(phone: String, validationSid: String)
    fun openLibverifyConfirmNumber(phone: String, validationSid: String)
    fun openExistingProfile(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean)
    fun openAccountUnavailable(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String)

    /**
     * Each screen's field set matches what the holder marks entered. NAME's four fields are
     * exactly the ones SignUpDataHolder.setName adds.
     */
    enum class DataScreen(val fields: Collection<SignUpField>) {
        PHONE(emptySet()),
        NAME(setOf(SignUpField.NAME, SignUpField.FIRST_LAST_NAME, SignUpField.AVATAR, SignUpField.GENDER)),
        BIRTHDAY(setOf(SignUpField.BIRTHDAY)),
        PASSWORD(setOf(SignUpField.PASSWORD));

        companion object {
            /**
             * Checks the screens in declaration order and returns the first whose set contains the
             * field. For example, GENDER gives NAME. PHONE's empty set never matches, and a field
             * in no set gives null.
             */
            fun getScreen(signUpField: SignUpField): DataScreen? {
                return values().firstOrNull { signUpField in it.fields }
            }
        }
    }
}
