/*
 * Shows an AndroidX biometric prompt and forwards its outcomes to optional lambdas. The Builder
 * gathers a title, a subtitle and three callbacks through chained setters, and authenticate reads
 * them only when it is called, so every setter must run before it. Callbacks run on the activity's
 * main-thread executor. The companion check tells whether biometric authentication is possible at
 * all.
 */
package com.vk.superapp.vkpay

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Вспомогательный клас для работы с [BiometricPrompt].
 */
class VkTouchIdHelper {

    class Builder {

        private var title: String? = null
        private var subtitle: String? = null
        /**
         * Gets no arguments, so the library's error code and message are dropped.
         */
        private var errorCallback: (() -> Unit)? = null
        /**
         * Called when a biometric is read but not recognised; the prompt stays open, so this can
         * fire several times.
         */
        private var failCallback: (() -> Unit)? = null
        private var successCallback: ((BiometricPrompt.AuthenticationResult) -> Unit)? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setSubtitle(subtitle: String): Builder {
            this.subtitle = subtitle
            return this
        }

        fun setErrorCallback(errorCallback: () -> Unit): Builder {
            this.errorCallback = errorCallback
            return this
        }

        fun setFailCallback(failCallback: () -> Unit): Builder {
            this.failCallback = failCallback
            return this
        }

        fun setSuccessCallback(successCallback: (BiometricPrompt.AuthenticationResult) -> Unit): Builder {
            this.successCallback = successCallback
            return this
        }

        fun authenticate(activity: FragmentActivity) {
            val biometricPrompt = BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                object : BiometricPrompt.AuthenticationCallback() {

                    // Also fires when the user presses the cancel (negative) button.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        super.onAuthenticationError(errorCode, errString)
                        errorCallback?.invoke()
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                        failCallback?.invoke()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        successCallback?.invoke(result)
                    }
                }
            )
            // A missing title becomes an empty string, while the subtitle may stay null; the
            // negative button text is required here because device-credential fallback is not
            // enabled.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title ?: "")
                .setSubtitle(subtitle)
                .setNegativeButtonText(activity.getString(R.string.cancel))
                .build()
            biometricPrompt.authenticate(promptInfo)
        }
    }

    companion object {

        /**
         * Any status other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, yields
         * false.
         */
        fun hasBiometric(ctx: Context): Boolean {
            return BiometricManager.from(ctx).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
        }
    }
}
