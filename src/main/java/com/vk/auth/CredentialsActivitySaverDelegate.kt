/*
 * Holds a finished auth result while a VkCredentialsManager saver stores its credentials, and
 * keeps any sign-up data that arrives meanwhile. Both are forwarded to the activity once saving
 * ends, through the success or failure callback or through onActivityResult with RC_SAVE. The auth
 * result is always forwarded before the sign-up data. onCreate must run before onAuth or onSignUp.
 * onSaveInstanceState writes the held state to the bundle so that a recreated activity can still
 * deliver it in onActivityResult.
 */
package com.vk.auth

import android.content.Intent
import android.os.Bundle
import com.vk.auth.api.models.AuthResult
import com.vk.auth.credentials.VkCredentialsManager
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.SignUpData
import com.vk.superapp.core.utils.WebLogger

/**
 * Saves credentials after a successful auth before passing the result on to the activity
 */
class CredentialsActivitySaverDelegate(private val activity: DefaultAuthActivity) {

    /**
     * This is null when the bridge has no credentials manager, and onAuth then forwards results
     * directly.
     */
    private var saver: VkCredentialsManager.Saver? = null
    /**
     * While true, new auth results are ignored and sign-up data is held.
     */
    private var savingStarted: Boolean = false
    private var authResult: AuthResult? = null
    /**
     * 0 means no sign-up is held; this is reset after each delivery.
     */
    private var userId: Int = 0
    private var signUpData: SignUpData? = null

    fun onCreate(savedInstanceState: Bundle?) {
        // The saver is created again on every onCreate, while the pending flags come back from the
        // bundle.
        saver = AuthLibBridge.credentialsManager?.createSaver(activity)
        savingStarted = savedInstanceState?.getBoolean(KEY_SAVING_STARTED) ?: false
        authResult = savedInstanceState?.getParcelable(KEY_AUTH_RESULT)
        userId = savedInstanceState?.getInt(KEY_USER_ID) ?: 0
        signUpData = savedInstanceState?.getParcelable(KEY_SIGN_UP_RESULT)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored.
        if (requestCode == RC_SAVE) {
            // This delivers the results held while saving was in progress and clears them, so
            // nothing is delivered twice.
            savingStarted = false
            val heldAuth = authResult
            val held = signUpData
            val heldUserId = userId
            authResult = null
            signUpData = null
            userId = 0
            heldAuth?.let(activity::onAuth)
            held?.let { activity.onSignUp(heldUserId, it) }
        }
    }

    fun onAuth(authResult: AuthResult) {
        // A second auth result that arrives during saving is dropped, not queued.
        if (savingStarted) return

        val saver = saver
        val authCredentials = authResult.authCredentials

        // If the result has no credentials or there is no saver, nothing is held and the result
        // passes straight through.
        if (authCredentials != null && saver != null) {
            savingStarted = true
            // Stored so the callbacks can check by identity that this result is still pending, and
            // so it survives recreation through the bundle.
            this.authResult = authResult
            saver.saveCredentials(
                requestCode = RC_SAVE,
                authResult = authCredentials,
                onSuccess = {
                    // onActivityResult may have delivered this result already
                    if (this.authResult !== authResult) return@saveCredentials
                    savingStarted = false
                    val held = this.signUpData
                    this.authResult = null
                    this.signUpData = null
                    activity.onAuth(authResult)
                    held?.let { activity.onSignUp(userId, it) }
                    this.userId = 0
                },
                onFailure = {
                    if (this.authResult !== authResult) return@saveCredentials
                    savingStarted = false
                    val held = this.signUpData
                    this.authResult = null
                    this.signUpData = null
                    WebLogger.e(it)
                    activity.onAuth(authResult)
                    held?.let { activity.onSignUp(userId, it) }
                    this.userId = 0
                }
            )
        } else {
            activity.onAuth(authResult)
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        // All four values are written, including nulls, so a restored delegate knows exactly what
        // is still owed to the activity.
        outState.putBoolean(KEY_SAVING_STARTED, savingStarted)
        outState.putParcelable(KEY_AUTH_RESULT, authResult)
        outState.putInt(KEY_USER_ID, userId)
        outState.putParcelable(KEY_SIGN_UP_RESULT, signUpData)
    }

    fun onSignUp(userId: Int, signUpData: SignUpData) {
        if (savingStarted) {
            // While saving, the sign-up data is held rather than forwarded. It reaches the
            // activity after the auth result, from the save callbacks or onActivityResult.
            this.userId = userId
            this.signUpData = signUpData
        } else {
            // When nothing is being saved, sign-up data is forwarded at once.
            activity.onSignUp(userId, signUpData)
        }
    }

    companion object {
        /**
         * This request code identifies the saver's result in onActivityResult.
         */
        private const val RC_SAVE = 13573

        /**
         * Each key carries the class name as a prefix, which keeps it apart from other entries in
         * the activity's bundle.
         */
        private const val KEY_SAVING_STARTED = "CredentialsActivitySaverDelegate_savingStarted"
        private const val KEY_AUTH_RESULT = "CredentialsActivitySaverDelegate_authResult"
        private const val KEY_USER_ID = "CredentialsActivitySaverDelegate_userId"
        private const val KEY_SIGN_UP_RESULT = "CredentialsActivitySaverDelegate_signUpData"
    }
}
