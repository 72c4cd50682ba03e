package com.vk.auth.internal

import com.vk.auth.DefaultAuthModel
import com.vk.auth.credentials.VkCredentialsManager
import com.vk.auth.main.UsersStore
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.auth.main.VkTrustedHashProvider

/** What the sign-in kit's screens and helpers read, set once by VkClientAuthLib.init. */
object AuthLibBridge {
    lateinit var signUpModel: DefaultAuthModel
        internal set
    lateinit var silentTokenExchanger: VkSilentTokenExchanger
        internal set
    var trustedHashProvider: VkTrustedHashProvider? = null
        internal set
    var usersStore: UsersStore? = null
        internal set
    /** The password manager, which the host app sets when it has one. */
    var credentialsManager: VkCredentialsManager? = null
}
