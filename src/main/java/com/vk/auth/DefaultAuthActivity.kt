package com.vk.auth

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.AuthCallback
import com.vk.auth.main.SignUpData
import com.vk.auth.main.VkClientAuthLib

/**
 * The base of the kit's sign-in activities. While it is open, an auth result that the kit reports
 * goes through the credentials saver first (the password manager is offered the login and
 * password), and only then to [onAuth], which closes the activity; a sign-up reported meanwhile
 * follows the auth.
 */
open class DefaultAuthActivity : AppCompatActivity() {

    private val credentialsSaver = CredentialsActivitySaverDelegate(this)

    private val authCallback = object : AuthCallback {
        override fun onAuth(authResult: AuthResult) = credentialsSaver.onAuth(authResult)
        override fun onSignUp(userId: Int, signUpData: SignUpData) = credentialsSaver.onSignUp(userId, signUpData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        credentialsSaver.onCreate(savedInstanceState)
        VkClientAuthLib.addAuthCallback(authCallback)
    }

    override fun onDestroy() {
        VkClientAuthLib.removeAuthCallback(authCallback)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        credentialsSaver.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        credentialsSaver.onSaveInstanceState(outState)
    }

    /** The sign-in is over: the screens close. */
    open fun onAuth(authResult: AuthResult) {
        finish()
    }

    open fun onSignUp(userId: Int, signUpData: SignUpData) = Unit

    /** Where the intent a sign-in activity checks came from. */
    enum class IntentSource { ON_CREATE, ON_NEW_INTENT }
}
