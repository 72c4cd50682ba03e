package com.vk.auth.signup

import com.vk.auth.main.VkFastLoginModifiedUser
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel

/** What the rest of a sign-up needs: its session, the fields still to collect, what is known. */
class VkAdditionalSignUpData(
    val sid: String,
    val signUpFields: List<SignUpField>,
    val fieldsModel: SignUpIncompleteFieldsModel?,
    val user: VkFastLoginModifiedUser?
)
