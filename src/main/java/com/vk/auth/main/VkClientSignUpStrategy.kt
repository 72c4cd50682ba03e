package com.vk.auth.main

import android.content.Context
import android.net.Uri
import com.vk.auth.AuthHelper
import com.vk.auth.enterbirthday.SimpleDate
import com.vk.auth.entername.RequiredNameType
import com.vk.superapp.api.internal.requests.utils.UtilsGuessUserSex
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.api.models.SignUpField
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel

/**
 * The sign-up of the kit's sign-in activity: after the confirmed phone, the data screens of
 * [info]'s order that the still missing fields need; after the last one the account is made and
 * the new user signed in by the confirmed phone session.
 */
class VkClientSignUpStrategy(
    private val context: Context,
    private val router: SignUpRouter,
    private val signUpData: SignUpDataHolder,
    private val info: VkSignUpStrategyInfo = VkSignUpStrategyInfo.getDEFAULT()
) : SignUpStrategy {

    override fun onNeedSignUpOnAuth(signUpFields: List<SignUpField>, sid: String, signUpIncompleteFieldsModel: SignUpIncompleteFieldsModel?, authActionsDelegate: VkAuthActionsDelegate) {
        signUpData.signUpSid = sid
        signUpData.requiredFields = signUpFields
        signUpData.signUpIncompleteFieldsModel = signUpIncompleteFieldsModel
        signUpData.isAdditionalSignUp = true
        openNextScreen(authActionsDelegate)
    }

    override fun onNeedOAuthPhoneValidation(validationSid: String) {
        router.openEnterPhone(validationSid)
    }

    override fun onPhoneConfirmed(phone: String, sid: String, authActionsDelegate: VkAuthActionsDelegate) {
        signUpData.phone = phone
        signUpData.signUpSid = sid
        openNextScreen(authActionsDelegate)
    }

    override fun onNameEnteredInternal(fullName: String?, firstName: String?, lastName: String?, gender: UtilsGuessUserSex.Gender, avatarUri: Uri?, authActionsDelegate: VkAuthActionsDelegate) {
        signUpData.setName(fullName, firstName, lastName, gender, avatarUri)
        openNextScreen(authActionsDelegate)
    }

    override fun onBirthdayEnteredInternal(birthday: SimpleDate, authActionsDelegate: VkAuthActionsDelegate) {
        signUpData.setBirthday(birthday)
        openNextScreen(authActionsDelegate)
    }

    override fun onPasswordEnteredInternal(password: String, authActionsDelegate: VkAuthActionsDelegate) {
        signUpData.setPassword(password)
        openNextScreen(authActionsDelegate)
    }

    /** The first screen of the order that a missing field needs; with none missing, the sign-up itself. */
    private fun openNextScreen(authActionsDelegate: VkAuthActionsDelegate) {
        val missing = signUpData.getMissingFields()
        when (info.screensOrder.firstOrNull { screen -> screen.fields.any { it in missing } }) {
            SignUpRouter.DataScreen.NAME -> router.openEnterName(
                when {
                    SignUpField.FIRST_LAST_NAME in missing -> RequiredNameType.FIRST_AND_LAST_NAME
                    SignUpField.NAME in missing -> RequiredNameType.FULL_NAME
                    else -> RequiredNameType.WITHOUT_NAME
                },
                SignUpField.GENDER in missing,
                signUpData.isAdditionalSignUp
            )
            SignUpRouter.DataScreen.BIRTHDAY -> router.openEnterBirthday(null)
            SignUpRouter.DataScreen.PASSWORD -> router.openEnterPassword()
            else -> signUp(authActionsDelegate)
        }
    }

    /** Makes the account of the collected data, then signs the new user in; the host hears of the sign-up after the sign-in. */
    private fun signUp(authActionsDelegate: VkAuthActionsDelegate) {
        val sid = signUpData.signUpSid!!
        val phone = signUpData.phone
        val data = signUpData.createSignUpData()
        val birthday = signUpData.birthday?.let { "%02d.%02d.%04d".format(it.dayOfMonth, it.month + 1, it.year) }
        val signUp = superappApi.auth
            .signUp(signUpData.firstName ?: signUpData.fullName, signUpData.lastName, null, signUpData.gender.value, birthday, phone, sid, null, false, null, signUpData.password)
            .flatMap { result ->
                AuthHelper.auth(context, VkAuthState.forPhoneActivationSid(sid, phone.orEmpty()))
                    .doAfterNext { AuthLib.forEachCallback { it.onSignUp(result.mid.toInt(), data) } }
            }
        authActionsDelegate.runSignUp(sid, data, signUp)
    }
}
