/*
 * Routes the client auth screens. Each create method builds an OpenInfo (fragment, tag, arguments)
 * that open shows: browser fragments for passport, restore, support and ban screens built from
 * VkClientAuthLib.vkUiHost, an ask-password bottom sheet, and SMS validation. The landing screen
 * goes straight to phone entry. When isEnterPhoneScreenDisabled is set, the activity finishes
 * instead. Account-unavailable uses a modal, and the avatar picker starts a separate activity.
 */
package com.vk.auth.main

import android.content.Intent
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.vk.auth.DefaultAuthRouter
import com.vk.auth.DefaultSignUpRouter
import com.vk.auth.avatarpicker.AuthAvatarPickerActivity
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.ui.askpassword.VkAskPasswordBottomSheetFragment
import com.vk.auth.unavailable.UnavailableAccountModal
import com.vk.auth.verification.sms.SmsCheckFragment
import com.vk.auth.vkui.VkAuthBrowserFragment
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.api.models.BanInfo

/**
 * Default auth router.
 */
open class VkClientDefaultAuthRouter constructor(
    activity: VkClientAuthActivity,
    fragmentManager: FragmentManager,
    @IdRes fragmentContainerId: Int,
    private val isEnterPhoneScreenDisabled: Boolean
) : DefaultSignUpRouter(activity, fragmentManager, fragmentContainerId), VkClientAuthRouter {

    override fun createPassportOpenInfo(accessToken: String?, authCredentials: VkAuthCredentials?): OpenInfo {
        return OpenInfo(
            fragment = VkAuthBrowserFragment(),
            tag = "PASSPORT",
            args = VkAuthBrowserFragment.createArgsForPassport(accessToken, authCredentials)
        )
    }

    override fun createRestoreOpenInfo(restoreReason: RestoreReason): OpenInfo {
        return OpenInfo(
            fragment = VkAuthBrowserFragment(),
            tag = "RESTORE",
            args = VkAuthBrowserFragment.createArgsForRestore(
                url = VkClientAuthLib.vkUiHost.let { restoreReason.getUri(it).toString() },
                login = restoreReason.login
            )
        )
    }

    override fun createSupportOpenInfo(supportReason: SupportReason): OpenInfo {
        return OpenInfo(
            fragment = VkBrowserFragment(),
            tag = "SUPPORT",
            args = VkBrowserFragment.createArgs(VkClientAuthLib.vkUiHost.let { supportReason.getUri(it).toString() })
        )
    }

    override fun createEnterPhoneSignUpOpenInfo(
        sid: String?,
        preFillCountry: Country?,
        preFillPhoneWithoutCode: String?
    ): OpenInfo {
        // Takes the base descriptor and only sets makeAsRoot on it.
        return super.createEnterPhoneSignUpOpenInfo(sid, preFillCountry, preFillPhoneWithoutCode).apply {
            makeAsRoot = true
        }
    }

    override fun openAccountUnavailable(authProfileInfo: VkAuthProfileInfo, phone: String, restrictedSubject: String) {
        UnavailableAccountModal(phone, restrictedSubject)
            .open(activity)
    }

    override fun openLanding() {
        // No separate landing screen, so this follows the same path as phone entry, including
        // finishing the activity when that screen is disabled.
        openEnterPhone()
    }

    override fun openEnterPhoneInternal(sid: String?, preFillCountry: Country?, preFillPhoneWithoutCode: String?) {
        // The activity closes instead of showing phone entry.
        if (isEnterPhoneScreenDisabled) {
            activity.finish()
        } else {
            super.openEnterPhoneInternal(sid, preFillCountry, preFillPhoneWithoutCode)
        }
    }

    /**
     * Open so that subclasses can supply a different fragment; openAskPassword always goes through
     * here. fitToScreen is false because it is a bottom sheet.
     */
    protected open fun createAskPasswordOpenInfo(partialToken: String, hash: String): OpenInfo {
        return OpenInfo(
            fragment = VkAskPasswordBottomSheetFragment(),
            tag = "ASK_PASSWORD",
            args = VkAskPasswordBottomSheetFragment.createArgs(partialToken, hash),
            fitToScreen = false
        )
    }

    override fun createBanScreenOpenInfo(banInfo: BanInfo): OpenInfo {
        return OpenInfo(
            fragment = VkAuthBrowserFragment(),
            tag = "BANNED",
            args = VkAuthBrowserFragment.createArgsForBanedUser(banInfo)
        )
    }

    override fun openAskPassword(partialToken: String, extendHash: String) {
        open(createAskPasswordOpenInfo(partialToken, extendHash))
    }

    /** The check of the phone a sign-in asks for, its arguments from [SmsCheckFragment.createArgsForValidation]. */
    fun openPhoneValidation(args: Bundle) {
        open(OpenInfo(SmsCheckFragment(), "VALIDATE", args))
    }

    override fun openAvatarPicker(fragment: Fragment, requestCode: Int) {
        val intent = Intent(activity, AuthAvatarPickerActivity::class.java)
        // Started from the given fragment, so that fragment's onActivityResult receives the result
        // under requestCode.
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object
}
