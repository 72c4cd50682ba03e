package com.vk.auth.verification.sms

import android.content.Context
import android.os.Bundle
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.auth.verification.base.BaseCheckFragment
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.superapp.api.states.VkAuthState

/** The SMS code check screen, over [SmsCheckPresenter]. */
internal class SmsCheckFragment : BaseCheckFragment<SmsCheckPresenter>() {

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(savedInstanceState: Bundle?) = SmsCheckPresenter(
        initialCodeState,
        requireArguments().getParcelable("presenterInfo")!!,
        validationSid,
        codeLength,
    )

    companion object {
        /** The codes the server sends have this many digits. */
        private const val CODE_LENGTH = 4

        fun createArgsForSignUp(context: Context, phone: String, validationSid: String) = BaseCheckFragment.createBundle(
            phoneFormatted = VkPhoneFormatUtils.formatPhone(context, phone),
            validationSid = validationSid,
            presenterInfo = CheckPresenterInfo.SignUp(phone),
            codeLength = CODE_LENGTH,
        ) {}

        /** The check of the phone a sign-in asks for (shown as [phoneMask]), whose end goes to the kit's callbacks. */
        fun createArgsForValidation(phoneMask: String, validationSid: String, isAuth: Boolean) = BaseCheckFragment.createBundle(
            phoneFormatted = phoneMask,
            validationSid = validationSid,
            presenterInfo = CheckPresenterInfo.Validation(null, isAuth),
            codeLength = CODE_LENGTH,
        ) {}

        /** A sign-in's check of the code sent to the phone shown as [phoneMask]. */
        fun createArgsForAuth(phoneMask: String, validationSid: String, authState: VkAuthState, useLoginInRestore: Boolean) = BaseCheckFragment.createBundle(
            phoneFormatted = phoneMask,
            validationSid = validationSid,
            presenterInfo = CheckPresenterInfo.Auth(authState),
            codeLength = CODE_LENGTH,
        ) {
            putBoolean("useLoginInRestore", useLoginInRestore)
        }
    }
}
