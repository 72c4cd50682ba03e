package com.vk.auth.main

import android.net.Uri
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel

/** What the sign-up does next once a step is done or the server asks for more. */
interface SignUpStrategy {
    fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate)
    fun onNeedOAuthPhoneValidation(validationSid: String)
    fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate)
    /** The sign-up's [phone] is confirmed in the session [sid] and has no profile yet: the data screens follow. */
    fun onPhoneConfirmed(phone: String, sid: String, authActionsDelegate: VkAuthActionsDelegate)
    fun onNameEnteredInternal(fullName: String?, firstName: String?, lastName: String?, gender: UtilsGuessUserSex.Gender, avatarUri: Uri?, authActionsDelegate: VkAuthActionsDelegate)
    fun onPasswordEnteredInternal(password: String, authActionsDelegate: VkAuthActionsDelegate)
}
