/*
 * Turns the sign-in flow's navigation requests into fragment transactions. Each open method builds
 * an OpenInfo holding a new fragment, a tag and its arguments, and hands it to open, which either
 * shows it as a dialog or replaces the container's content. The VK-page screens come from
 * protected factories, so a subclass can swap their fragment or arguments. A request made after
 * the activity's state is saved is dropped and its screen is not shown.
 */
package com.vk.auth

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.vk.auth.enterlogin.EnterLoginPasswordFragment
import com.vk.auth.enterphone.EnterPhoneFragment
import com.vk.auth.enterphone.EnterPhonePresenterInfo
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.RestoreReason
import com.vk.auth.main.SupportReason
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.verification.base.CodeState
import com.vk.auth.verification.libverify.LibverifyCheckFragment
import com.vk.auth.verification.sms.SmsCheckFragment
import com.vk.auth.vkui.VkAuthBrowserFragment
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.api.models.BanInfo

/**
 * Opens the sign-in's screens in [fragmentContainerId] of [activity], each on the back stack of the
 * one it leaves; the VK pages (ban notice, restore, passport, support) in the kit's browser.
 */
open class DefaultAuthRouter(
    protected val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val fragmentContainerId: Int
) : AuthRouter {

    /** A screen to open: [fitToScreen] false shows a dialog fragment as a sheet over the screen. */
    class OpenInfo(val fragment: Fragment, val tag: String, val args: Bundle? = null, val fitToScreen: Boolean = true) {
        /** Opened as the first screen: the back stack is cleared before. */
        var makeAsRoot: Boolean = false
    }

    /** The screen on top of the container. */
    protected val lastFragment: Fragment?
        get() = fragmentManager.findFragmentById(fragmentContainerId)

    override fun activity(): FragmentActivity = activity

    /** Shows the screen; false when it can't be, the activity's state being saved already. */
    protected fun open(openInfo: OpenInfo): Boolean {
        // A commit after the state is saved throws, so the request is dropped; the callers ignore
        // the false, so nothing retries it.
        if (fragmentManager.isStateSaved) return false
        val fragment = openInfo.fragment
        // Overwrites any arguments the fragment had, with null when OpenInfo carries none.
        fragment.arguments = openInfo.args
        // Only a DialogFragment with fitToScreen false becomes a dialog, skipping makeAsRoot and
        // the back stack; any other fragment with fitToScreen false goes into the container as
        // usual.
        if (!openInfo.fitToScreen && fragment is DialogFragment) {
            fragment.show(fragmentManager, openInfo.tag)
            return true
        }
        // A null name with the inclusive flag pops every back-stack entry at once, before the new
        // root replaces the container's content.
        if (openInfo.makeAsRoot) fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = fragmentManager.beginTransaction().replace(fragmentContainerId, fragment, openInfo.tag)
        // lastFragment is read before the commit, so it is the screen being left; the first screen
        // and a root screen stay off the back stack, so Back from them never returns to an empty
        // container.
        if (!openInfo.makeAsRoot && lastFragment != null) transaction.addToBackStack(openInfo.tag)
        transaction.commit()
        // Runs the commit at once, so lastFragment and the next call's checks already see the new
        // screen.
        fragmentManager.executePendingTransactions()
        return true
    }

    /** The sign-in's first screen: the login and password. */
    open fun openLanding() {
        // Registration off and no login prefilled.
        openEnterLoginPassword(false, "")
    }

    override fun openBaseCheck(authState: VkAuthState, phoneMask: String, validationSid: String, codeState: CodeState, useLoginInRestore: Boolean) {
        // Both code checks use the tag "VALIDATE", whichever kind is shown.
        open(OpenInfo(SmsCheckFragment(), "VALIDATE", SmsCheckFragment.createArgsForAuth(phoneMask, validationSid, authState, useLoginInRestore)))
    }

    override fun openLibVerifyCheck(authState: VkAuthState, login: String, phoneMask: String, validationSid: String) {
        open(OpenInfo(LibverifyCheckFragment(), "VALIDATE", LibverifyCheckFragment.createArgsForAuth(activity, login, phoneMask, validationSid, authState)))
    }

    override fun openEnterPhone(authState: VkAuthState, validationSid: String) {
        open(OpenInfo(EnterPhoneFragment(), "ENTER_PHONE", EnterPhoneFragment.createArgs(EnterPhonePresenterInfo.Validate(authState, validationSid))))
    }

    override fun openUrlCheck(authState: VkAuthState, url: String) {
        // Opens the check page in the general VkBrowserFragment rather than the sign-in browser.
        open(OpenInfo(VkBrowserFragment(), "URL_CHECK", VkBrowserFragment.createArgs(url)))
    }

    override fun openEnterLoginPassword(isRegistrationAvailable: Boolean, login: String) {
        open(OpenInfo(EnterLoginPasswordFragment(), "ENTER_LOGIN_PASSWORD", EnterLoginPasswordFragment.createArgs(isRegistrationAvailable, login)))
    }

    override fun openBanScreen(banInfo: BanInfo) {
        open(createBanScreenOpenInfo(banInfo))
    }

    override fun openRestore(restoreReason: RestoreReason) {
        open(createRestoreOpenInfo(restoreReason))
    }

    override fun openPassport(accessToken: String?, authCredentials: VkAuthCredentials?) {
        open(createPassportOpenInfo(accessToken, authCredentials))
    }

    open fun openSupport(supportReason: SupportReason) {
        open(createSupportOpenInfo(supportReason))
    }

    /**
     * Ban, restore and passport pages open in VkAuthBrowserFragment; support opens in
     * VkBrowserFragment.
     */
    protected open fun createBanScreenOpenInfo(banInfo: BanInfo) =
        OpenInfo(VkAuthBrowserFragment(), "BANNED", VkAuthBrowserFragment.createArgsForBanedUser(banInfo))

    /**
     * The page address is built from vkUiHost at each opening, so a changed host applies to the
     * next call.
     */
    protected open fun createRestoreOpenInfo(restoreReason: RestoreReason) = OpenInfo(
        VkAuthBrowserFragment(), "RESTORE",
        VkAuthBrowserFragment.createArgsForRestore(restoreReason.getUri(VkClientAuthLib.vkUiHost).toString(), restoreReason.login)
    )

    protected open fun createPassportOpenInfo(accessToken: String?, authCredentials: VkAuthCredentials?) =
        OpenInfo(VkAuthBrowserFragment(), "PASSPORT", VkAuthBrowserFragment.createArgsForPassport(accessToken, authCredentials))

    protected open fun createSupportOpenInfo(supportReason: SupportReason) =
        OpenInfo(VkBrowserFragment(), "SUPPORT", VkBrowserFragment.createArgs(supportReason.getUri(VkClientAuthLib.vkUiHost).toString()))
}
