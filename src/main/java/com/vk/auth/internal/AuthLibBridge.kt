package com.vk.auth.internal

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.vk.auth.DefaultAuthModel
import com.vk.auth.DefaultAuthUiManager
import com.vk.auth.credentials.VkCredentialsManager
import com.vk.auth.main.AuthConfig
import com.vk.auth.main.AuthLib
import com.vk.auth.main.AuthStatSender
import com.vk.auth.main.UsersStore
import com.vk.auth.main.VkClientAuthUiManager
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.main.VkTrustedHashProvider
import com.vk.auth.signup.VkAdditionalSignUpData
import com.vk.auth.validation.VkBanRouterInfo
import com.vk.auth.validation.VkExtraValidationRouter
import com.vk.auth.validation.VkPassportRouterInfo
import com.vk.auth.validation.VkPhoneValidationManager

/** What the sign-in kit's screens and helpers read, set once by VkClientAuthLib.init. */
object AuthLibBridge {
    private lateinit var appContext: Context

    lateinit var signUpModel: DefaultAuthModel
        internal set
    lateinit var silentTokenExchanger: VkSilentTokenExchanger
        internal set
    var trustedHashProvider: VkTrustedHashProvider? = null
        internal set
    var usersStore: UsersStore? = null
        internal set
    /** How the kit's screens look for the host (phone selector, country field, toolbar picture). */
    lateinit var uiManager: DefaultAuthUiManager
        internal set
    /** The password manager, which the host app sets when it has one. */
    var credentialsManager: VkCredentialsManager? = null
    /** The host's sign-in statistics, when it keeps them. */
    var authStatSender: AuthStatSender? = null
    /** The running sign-in's shared parts, set by the sign-in activity. */
    lateinit var authConfig: AuthConfig
    /** Checks the user's phone when a sign-in asks for it; the host app hands it in. */
    private var phoneValidationManager: VkPhoneValidationManager? = null

    /**
     * Opens the pages a fast login may end on. Unless the host sets its own, the host is told
     * through its callbacks that the sign-in can't go on.
     */
    var extraValidationRouterFactory: (FragmentActivity) -> VkExtraValidationRouter = {
        object : VkExtraValidationRouter {
            override fun openAdditionSignUp(data: VkAdditionalSignUpData) = AuthLib.forEachCallback { it.onAdditionalSignUpError() }
            override fun openPassport(info: VkPassportRouterInfo) = AuthLib.forEachCallback { it.onRestoreDeactivatedUserError() }
            override fun openBannedUserPage(bannedInfo: VkBanRouterInfo) = AuthLib.forEachCallback { it.onRestoreBannedUserError() }
        }
    }

    internal fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getAppContext(): Context = appContext

    /** The host app as the kit's texts name it, when its UI manager knows it. */
    fun getClientInfo(): VkClientUiInfo? = (uiManager as? VkClientAuthUiManager)?.uiInfo

    fun setPhoneValidationManager(manager: VkPhoneValidationManager?) {
        phoneValidationManager = manager
    }

    fun getPhoneValidationManager(): VkPhoneValidationManager =
        phoneValidationManager ?: error("No phone validation manager set")
}
