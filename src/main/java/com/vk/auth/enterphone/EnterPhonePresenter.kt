/*
 * Drives the phone screen for either a sign-up or a sign-in validation; the
 * EnterPhonePresenterInfo subtype picks which. It keeps the chosen country and the raw field text,
 * and keeps Continue locked while the text has no digit. On Continue it builds a number starting
 * with "+" and sends it to validatePhone, with arguments that depend on the mode. A success routes
 * to a code check, and every failure goes through onError, which turns the error into a message in
 * the view.
 */
package com.vk.auth.enterphone

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.common.R
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.SignUpRouter
import com.vk.auth.utils.ValidatePhoneUtils
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.auth.verification.base.CodeState
import com.vk.superapp.bridges.superappApi

/**
 * The phone screen: the sign-up's first step (the phone gets a code, then the code check opens), or a sign-in
 * that asks for the user's phone in its validation session (the code check then goes on with the sign-in).
 */
class EnterPhonePresenter(private val info: EnterPhonePresenterInfo) : BaseAuthPresenter<EnterPhoneView>() {

    private val signUpInfo = info as? EnterPhonePresenterInfo.SignUp
    /**
     * Order of choice: the prefilled country, then one saved by an earlier pass of the sign-up,
     * then the default.
     */
    private var country: Country = signUpInfo?.preFillCountry ?: signUpData.country ?: DEFAULT_COUNTRY
    private var phoneText: String = signUpInfo?.preFillPhoneWithoutCode ?: ""

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.UNKNOWN

    override fun attachView(view: EnterPhoneView) {
        super.attachView(view)
        view.showCountry(country)
        view.showPhone(phoneText)
        // Any single digit unlocks Continue; the length is not checked here.
        view.lockContinueButton(phoneText.none(Char::isDigit))
    }

    fun onPhoneChanged(text: String) {
        phoneText = text
        view?.lockContinueButton(text.none(Char::isDigit))
    }

    /** A number the device offered: its country code is dropped when it is the shown country's. */
    fun onPhoneSelected(phone: String) {
        val digits = phone.filter(Char::isDigit)
        view?.showPhone(
            when {
                // With a "+" and the shown code, "+7 912 345-67-89" with code "7" gives
                // "9123456789". Without a "+" the digits are kept whole, and a different code
                // keeps its "+".
                !phone.startsWith("+") -> digits
                digits.startsWith(country.phoneCode) -> digits.removePrefix(country.phoneCode)
                else -> "+$digits"
            }
        )
    }

    fun onContinueClick() {
        // a number typed with its "+" is taken whole; otherwise it follows the country's code
        val digits = phoneText.filter(Char::isDigit)
        // For example, "912 345" with code "7" becomes "+7912345", while "+44 20" becomes "+4420".
        val phone = if (phoneText.trim().startsWith("+")) "+$digits" else "+${country.phoneCode}$digits"
        when (info) {
            is EnterPhonePresenterInfo.SignUp -> signUp(phone, info.sid)
            is EnterPhonePresenterInfo.Validate -> validate(phone, info)
        }
    }

    private fun router() = AuthLibBridge.authConfig.authRouter ?: error("No auth router set")

    private fun signUp(phone: String, sid: String?) {
        // The flag is passed negated to validatePhone and also picks which confirm screen opens.
        val useLibverify = signUpModel.libverifyInfo.useLibverify
        disposables.add(superappApi.auth.validatePhone(phone, sid, false, !useLibverify, false, true)
            .doOnSubscribe { progressCount++ }
            .doFinally { progressCount-- }
            .subscribe({
                // The phone and country are saved only after the server accepts the number, and a
                // later pass of this screen starts from that country.
                signUpData.phone = phone
                signUpData.country = country
                statSender.onValidatePhoneSuccess()
                val router = router() as SignUpRouter
                if (useLibverify) router.openLibverifyConfirmNumber(phone, it.sid) else router.openSmsConfirmNumber(phone, it.sid)
            }, ::onError))
    }

    private fun validate(phone: String, info: EnterPhonePresenterInfo.Validate) {
        disposables.add(superappApi.auth.validatePhone(phone, info.validationSid, false, true, false, false)
            .doOnSubscribe { progressCount++ }
            .doFinally { progressCount-- }
            .subscribe({
                statSender.onValidatePhoneSuccess()
                router().openBaseCheck(
                    info.authState, VkPhoneFormatUtils.formatPhone(appContext, phone), it.sid,
                    ValidatePhoneUtils.getCodeState(it, CodeState.SmsWait(System.currentTimeMillis(), CodeState.DEFAULT_DELAY)), false
                )
            }, ::onError))
    }

    private fun onError(error: Throwable) {
        statSender.onValidatePhoneError(error)
        view?.showErrorMessage(
            when {
                // Flood errors get their own text and other API errors show the server's message;
                // I/O errors and any other exception fall back to the network error text.
                error is VKApiExecutionException && error.isFloodError() -> getString(R.string.vk_auth_sign_up_flood)
                error is VKApiExecutionException && error.code != VKApiExecutionException.IO_ERROR -> error.detailMessage
                else -> getString(R.string.vk_auth_load_network_error)
            }
        )
    }

    companion object {
        /** The country shown when the sign-up knows none. */
        val DEFAULT_COUNTRY = Country(1, "7", "RU", "Russia")
    }
}
