package com.vk.auth.main

import com.vk.auth.enterbirthday.SimpleDate
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel

/** What the sign-up does next once a step is done or the server asks for more. */
interface SignUpStrategy {
    fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate)
    fun onNeedOAuthPhoneValidation(validationSid: String)
    fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate)
}
