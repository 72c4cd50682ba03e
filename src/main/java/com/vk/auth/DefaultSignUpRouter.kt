/*
 * Routes the sign-up flow between screens and records a registration funnel event for each step.
 * Most public open methods are final: they read tracking fields from the current screen, report
 * the matching RegistrationFunnel step, then call a protected open Internal hook. Each hook either
 * pushes an OpenInfo built by a protected create factory or goes to the DefaultAuthRouter version
 * of the same method. Subclasses can therefore swap screens or arguments while the funnel logging
 * stays fixed. openAccountUnavailable and openSupport record no funnel event.
 */
package com.vk.auth

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vk.auth.enterbirthday.EnterBirthdayFragment
import com.vk.auth.entername.EnterNameFragment
import com.vk.auth.entername.RequiredNameType
import com.vk.auth.enterpassword.EnterPasswordFragment
import com.vk.auth.enterphone.EnterPhoneFragment
import com.vk.auth.enterphone.EnterPhonePresenterInfo
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.existingprofile.ExistingProfileFragment
import com.vk.auth.main.RestoreReason
import com.vk.auth.main.SignUpRouter
import com.vk.auth.main.SupportReason
import com.vk.auth.unavailable.UnavailableAccountFragment
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.auth.verification.libverify.LibverifyCheckFragment
import com.vk.auth.verification.sms.SmsCheckFragment
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.registration.funnels.TrackingFieldsProvider
import com.vk.registration.funnels.collectInfo
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo
import com.vk.superapp.bridges.superappLinksBridge
import com.vk.superapp.core.api.models.BanInfo
import com.vk.superapp.core.api.models.SignUpIncompleteBirthday
import java.util.ArrayList

open class DefaultSignUpRouter(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    fragmentContainerId: Int
) : DefaultAuthRouter(activity, fragmentManager, fragmentContainerId), SignUpRouter {
    /**
     * Returns the fields from the last fragment when it implements TrackingFieldsProvider. For any
     * other fragment, or none, collectInfo is called on null, so it must accept a null receiver
     * and still return a list.
     */
    protected fun getTrackingFields(): ArrayList<SchemeStat.RegistrationFieldItem> {
        return (lastFragment as? TrackingFieldsProvider)?.actualFields().collectInfo()
    }

    /**
     * Shows a long toast instead of opening a picker; neither the fragment nor requestCode is
     * read.
     */
    override fun openAvatarPicker(fragment: Fragment, requestCode: Int) {
        Toast.makeText(activity, "Not supported", Toast.LENGTH_LONG).show()
    }

    /**
     * Hook behind openEnterPhone; the defaults let a subclass pass only a sid and leave the
     * country and number unfilled.
     */
    protected open fun openEnterPhoneInternal(sid: String?, preFillCountry: Country? = null, preFillPhoneWithoutCode: String? = null) {
        open(createEnterPhoneSignUpOpenInfo(sid, preFillCountry, preFillPhoneWithoutCode))
    }

    /**
     * Must call super: a plain openBanScreen call would reach the final override below, which
     * calls this hook again and would recurse without end.
     */
    protected open fun openBanScreenInternal(banInfo: BanInfo) {
        super.openBanScreen(banInfo)
    }

    /**
     * Uses super for the same reason as the ban hook, so the restore step is neither logged twice
     * nor recursive.
     */
    protected open fun openRestoreInternal(restoreReason: RestoreReason) {
        super.openRestore(restoreReason)
    }

    protected open fun openExistingProfileInternal(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean) {
        open(createExistingProfileOpenInfo(phone, authProfileInfo, askPassword))
    }

    protected open fun openEnterPasswordInternal() {
        open(createEnterPasswordOpenInfo())
    }

    protected open fun openEnterNameInternal(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean) {
        open(createEnterNameOpenInfo(requiredNameType, needGender, isAdditionalSignUp))
    }

    protected open fun openEnterBirthdayInternal(signUpIncompleteBirthday: SignUpIncompleteBirthday?) {
        open(createEnterBirthdayOpenInfo(signUpIncompleteBirthday))
    }

    protected open fun openSmsConfirmNumberInternal(phone: String, validationSid: String) {
        open(createSmsSignUpValidateOpenInfo(phone, validationSid))
    }

    /**
     * The expression body returns the Boolean from open, which openLibverifyConfirmNumber uses to
     * choose between logging the step and showing a toast.
     */
    protected open fun openLibverifyConfirmNumberInternal(phone: String, validationSid: String) = open(createLibverifySignUpOpenInfo(phone, validationSid))

    /**
     * Calls super so the call does not loop back through the final openPassport override.
     */
    protected open fun openPassportInternal(accessToken: String?, authCredentials: VkAuthCredentials?) {
        super.openPassport(accessToken, authCredentials)
    }

    protected open fun openSupportInternal(supportReason: SupportReason) {
        // Auth-flow reasons open the fixed not-authorized support URI through the links bridge
        // instead of the base router's support handling.
        if (supportReason.isAuth) {
            superappLinksBridge.openUri(activity, SupportReason.URI_FOR_NOT_AUTHORIZED)
        } else {
            // Calls super because openSupport is overridden here and would route straight back to
            // this hook.
            super.openSupport(supportReason)
        }
    }

    /**
     * Each factory pairs a new fragment with a string tag and its argument bundle. A subclass can
     * override one of them to change a screen without touching its funnel logging.
     */
    protected open fun createEnterPhoneSignUpOpenInfo(
        sid: String?, preFillCountry: Country?, preFillPhoneWithoutCode: String?
    ) =
        OpenInfo(
            EnterPhoneFragment(), "ENTER_PHONE",
            EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.SignUp(sid, preFillCountry, preFillPhoneWithoutCode))
        )

    protected open fun createExistingProfileOpenInfo(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean) =
        OpenInfo(
            ExistingProfileFragment(), "EXISTING_PROFILE",
            ExistingProfileFragment.createArgs(phone, authProfileInfo, askPassword)
        )

    protected open fun createUnavailableAccountOpenInfo(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String): OpenInfo {
        // The phone is formatted with the activity context before it goes into the fragment
        // arguments; the other factories pass phone numbers as given.
        val normalizedPhone = VkPhoneFormatUtils.formatPhone(activity, phone)
        return OpenInfo(
            UnavailableAccountFragment(), "UNAVAILABLE_ACCOUNT",
            UnavailableAccountFragment.createArgs(authProfileInfo, normalizedPhone, restrictedSubject)
        )
    }

    /**
     * The password screen gets no argument bundle.
     */
    protected open fun createEnterPasswordOpenInfo() =
        OpenInfo(EnterPasswordFragment(), "ENTER_PASSWORD")

    protected open fun createEnterNameOpenInfo(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean) =
        OpenInfo(
            EnterNameFragment(), "ENTER_NAME",
            EnterNameFragment.createArgs(requiredNameType, needGender, isAdditionalSignUp)
        )

    protected open fun createEnterBirthdayOpenInfo(signUpIncompleteBirthday: SignUpIncompleteBirthday?) =
        OpenInfo(
            EnterBirthdayFragment(), "ENTER_BIRTHDAY",
            EnterBirthdayFragment.createArgs(signUpIncompleteBirthday)
        )

    /**
     * The SMS and Libverify check screens are both opened under the same tag, VALIDATE.
     */
    protected open fun createSmsSignUpValidateOpenInfo(phone: String, validationSid: String) =
        OpenInfo(
            SmsCheckFragment(), "VALIDATE",
            SmsCheckFragment.createArgsForSignUp(activity, phone, validationSid)
        )

    protected open fun createLibverifySignUpOpenInfo(phone: String, validationSid: String) =
        OpenInfo(
            LibverifyCheckFragment(), "VALIDATE",
            LibverifyCheckFragment.createArgsForSignUp(activity, phone, validationSid)
        )

    /**
     * Unlike the other steps, reaching the phone screen is logged without tracking fields.
     */
    final override fun openEnterPhone(sid: String?, preFillCountry: Country?, preFillPhoneWithoutCode: String?) {
        RegistrationFunnel.onProceedToPhoneNumber()
        openEnterPhoneInternal(sid, preFillCountry, preFillPhoneWithoutCode)
    }

    /**
     * Not final and records no funnel event, so a subclass can override it directly.
     */
    override fun openAccountUnavailable(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String) {
        open(createUnavailableAccountOpenInfo(authProfileInfo, phone, restrictedSubject))
    }

    /**
     * This and the following final steps share one order: collect tracking fields from the current
     * screen, report the step, then delegate to the hook.
     */
    final override fun openBanScreen(banInfo: BanInfo) {
        RegistrationFunnel.onProceedToBannedAccount(getTrackingFields())
        openBanScreenInternal(banInfo)
    }

    final override fun openRestore(restoreReason: RestoreReason) {
        RegistrationFunnel.onProceedToRestoreAccount(getTrackingFields())
        openRestoreInternal(restoreReason)
    }

    final override fun openExistingProfile(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean) {
        RegistrationFunnel.onProceedToExistingAccount(getTrackingFields())
        openExistingProfileInternal(phone, authProfileInfo, askPassword)
    }

    final override fun openEnterPassword() {
        RegistrationFunnel.onProceedToPassword(getTrackingFields())
        openEnterPasswordInternal()
    }

    final override fun openEnterName(requiredNameType: RequiredNameType, needGender: Boolean, isAdditionalSignUp: Boolean) {
        RegistrationFunnel.onProceedToName(getTrackingFields())
        openEnterNameInternal(requiredNameType, needGender, isAdditionalSignUp)
    }

    final override fun openEnterBirthday(signUpIncompleteBirthday: SignUpIncompleteBirthday?) {
        RegistrationFunnel.onProceedToBirthday(getTrackingFields())
        openEnterBirthdayInternal(signUpIncompleteBirthday)
    }

    /**
     * The SMS path reports the code-verify step before its screen opens, while the Libverify path
     * waits for open to succeed.
     */
    final override fun openSmsConfirmNumber(phone: String, validationSid: String) {
        RegistrationFunnel.onProceedToCodeVerify(getTrackingFields())
        openSmsConfirmNumberInternal(phone, validationSid)
    }

    final override fun openLibverifyConfirmNumber(phone: String, validationSid: String) {
        // The funnel event is logged only once the screen has opened (open returns true), with the
        // fields of the screen being left, read before it opens. If it is false, the code counts no
        // verify step and shows a toast instead.
        val fields = getTrackingFields()
        if (openLibverifyConfirmNumberInternal(phone, validationSid)) {
            RegistrationFunnel.onProceedToCodeVerify(fields)
        } else {
            Toast.makeText(activity, "LibVerify validation is not supported", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The passport step is reported first, then handed to the hook, which by default opens the
     * base router's passport flow.
     */
    final override fun openPassport(accessToken: String?, authCredentials: VkAuthCredentials?) {
        RegistrationFunnel.onProceedToPassport(getTrackingFields())
        openPassportInternal(accessToken, authCredentials)
    }

    /**
     * Support records no funnel step and only delegates to its hook.
     */
    final override fun openSupport(supportReason: SupportReason) {
        openSupportInternal(supportReason)
    }

    companion object
}
