/*
 * Keeps the sign-in state of one failed account: onAuthAccessDenied stores the waiting access
 * callback, the login and an unhandled flag, then shows the dialog. onSignInAction or
 * onSignInCancelled answers that callback, and onSignInFinished marks the answer handled and drops
 * the callback. saveState keeps the login and the flag across recreation, but not the callback.
 * Selecting an account runs inside an access request, and adding or editing one opens the login
 * screen by an implicit action kept to this package.
 */
package ru.pelraro.ui.portal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import ru.pelraro.auth.EmailServiceResources
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessTask
import ru.pelraro.logic.content.AuthErrorHandler
import ru.pelraro.logic.content.ContentInteractor
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.portal.kit.accounts.AccountDelegate
import ru.pelraro.ui.dialogs.SignInDialog
import ru.pelraro.ui.dialogs.UpdateCredentialsDialog

/**
 * The mail app's accounts in the portal: switching to an account (under access), adding or editing
 * one through the login screen, and the sign-in dialog of an account whose sign-in failed, whose
 * answer is handled once.
 */
class AccountsSelectionListener(
    private val activity: Activity,
    private val accountsHost: AccountsHost,
    private val signInListener: SignInDialog.Listener,
    private val contentInteractor: ContentInteractor,
    private val accountDelegate: AccountDelegate,
    savedInstanceState: Bundle?
) : AuthErrorHandler {

    /**
     * Built from the application context, so it does not hold the activity.
     */
    private val dataManager = CommonDataManager.from(activity.applicationContext)
    /**
     * Both fields come back from the saved bundle, or are null and false without one. The callback
     * is not restored, so after recreation the dialog's answers reach no callback until the next
     * denial.
     */
    private var signInLogin: String? = savedInstanceState?.getString(KEY_SIGN_IN_LOGIN)
    private var signInHandled = savedInstanceState?.getBoolean(KEY_SIGN_IN_HANDLED) ?: false
    private var reauthorization: AccessCallBack? = null

    /**
     * Drops the waiting callback, so later dialog answers reach no callback.
     */
    fun release() {
        reauthorization = null
    }

    fun saveState(outState: Bundle) {
        outState.putString(KEY_SIGN_IN_LOGIN, signInLogin)
        outState.putBoolean(KEY_SIGN_IN_HANDLED, signInHandled)
    }

    /**
     * The account is selected and the delegate told before onAccessed, so whatever the access
     * resumes already sees the new account.
     */
    fun selectProfile(profile: MailboxProfile) {
        contentInteractor.requestAccess(object : AccessTask {
            override fun access(callBack: AccessCallBack) {
                dataManager.selectAccount(profile.login)
                accountDelegate.onAccountAdded(profile)
                callBack.onAccessed()
            }
        })
    }

    /**
     * Each denial replaces the earlier callback and clears the handled flag.
     */
    override fun onAuthAccessDenied(callBack: AccessCallBack, profile: MailboxProfile) {
        reauthorization = callBack
        signInLogin = profile.login
        signInHandled = false
        signInListener.showSignInDialog(profile)
    }

    fun isSignInHandled(): Boolean = signInHandled

    /**
     * The login falls back to the active one when no denial was recorded. For example, with no
     * stored login and "a@x" active, SIGN_IN opens the login screen for "a@x" as an existing
     * account, then cancels the waiting access.
     */
    fun onSignInAction(action: UpdateCredentialsDialog.UpdateCredentialsActions?) {
        val login = signInLogin ?: dataManager.activeLogin
        when (action) {
            UpdateCredentialsDialog.UpdateCredentialsActions.SIGN_IN -> {
                activity.startActivity(loginIntent(login))
                reauthorization?.onCancelled()
            }
            UpdateCredentialsDialog.UpdateCredentialsActions.LOGOUT -> {
                reauthorization?.onAccessDenied()
                login?.let { logout(MailboxProfile(it)) }
            }
            null -> reauthorization?.onCancelled()
        }
    }

    fun onSignInCancelled() {
        reauthorization?.onCancelled()
    }

    fun onSignInFinished() {
        signInHandled = true
        reauthorization = null
    }

    fun addAccount() {
        activity.startActivity(loginIntent(null))
    }

    fun editProfile(profile: MailboxProfile) {
        activity.startActivity(loginIntent(profile.login))
    }

    /**
     * The activity receives the logout result only if it is a LogoutListener; otherwise a listener
     * that does nothing is passed.
     */
    private fun logout(profile: MailboxProfile) {
        accountDelegate.onAccountRemoved(profile.login)
        dataManager.logoutProfile(profile, activity as? MailContentManager.LogoutListener
            ?: MailContentManager.LogoutListener { _, _ -> })
    }

    /**
     * A null login gives an empty login extra and is_login_existing_account false, which is the
     * add-account case.
     */
    private fun loginIntent(login: String?): Intent = Intent(LOGIN_ACTION)
        .setPackage(activity.packageName)
        .putExtra("add_account_login", login ?: "")
        .putExtra("EMAIL_SERVICE_TYPE", EmailServiceResources.MailServiceResources.MAILRU.service)
        .putExtra("is_login_existing_account", login != null)

    private companion object {
        const val LOGIN_ACTION = "ru.pelraro.auth.LOGIN"
        const val KEY_SIGN_IN_LOGIN = "sign_in_login"
        const val KEY_SIGN_IN_HANDLED = "sign_in_handled"
    }
}
