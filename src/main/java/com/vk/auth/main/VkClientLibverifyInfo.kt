/*
 * Holds the settings for phone checks done through a libverify module: a getter deciding whether
 * to use it, the permissions to request, a logging flag, and four service names made by joining a
 * caller prefix with fixed text. The constructor is private, so instances come only from the
 * companion factories. create and enabled first confirm by reflection that the libverify check
 * fragment is on the classpath. disabled skips that check and always reports false.
 */
package com.vk.auth.main

class VkClientLibverifyInfo private constructor(useLibverifyGetter: () -> Boolean, servicePrefix: String, val permissionsToRequest: Array<String>, val loggingEnabled: Boolean) {

    companion object {
        /**
         * Any Throwable from the lookup, such as ClassNotFoundException, leaves found false, so a
         * missing dependency fails with IllegalStateException when the object is built rather than
         * later.
         */
        private fun ensureLibverifyAvailable() {
            var found = false
            try {
                Class.forName("com.vk.auth.verification.libverify.LibverifyCheckFragment")
                found = true
            } catch (t: Throwable) { }
            if (!found) {
                throw IllegalStateException("You didn't add auth-libverify dependency to your build.gradle file!")
            }
        }

        /**
         * Unlike enabled, the decision to use libverify comes from the caller's lambda and is read
         * again on each access.
         */
        fun create(useLibverifyGetter: () -> Boolean, servicePrefix: String, phonePermissionsToRequest: Array<String> = arrayOf(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE), loggingEnabled: Boolean = false) : VkClientLibverifyInfo {
            ensureLibverifyAvailable()
            return VkClientLibverifyInfo(useLibverifyGetter, servicePrefix, phonePermissionsToRequest, loggingEnabled)
        }

        /**
         * Needs no libverify class on the classpath; with an empty prefix, authService is just
         * "otp_auth".
         */
        fun disabled() : VkClientLibverifyInfo {
            return VkClientLibverifyInfo({ false }, "", emptyArray(), false)
        }

        @JvmOverloads
        fun enabled(servicePrefix: String, phonePermissionsToRequest: Array<String> = arrayOf(android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.READ_PHONE_STATE), loggingEnabled: Boolean = false) : VkClientLibverifyInfo {
            ensureLibverifyAvailable()
            return VkClientLibverifyInfo({ true },
                    servicePrefix,
                    phonePermissionsToRequest,
                    loggingEnabled
            )
        }
    }

    private var _useLibverifyGetter: () -> Boolean

    init {
        _useLibverifyGetter = useLibverifyGetter
    }

    /**
     * With prefix "app_" the names are "app_otp_auth", "app_registration",
     * "notify_app_verification" and "app_fast_restore".
     */
    val authService: String = servicePrefix + "otp_auth"

    val signUpService: String = "${servicePrefix}registration"

    val validationService: String = "notify_${servicePrefix}verification"

    val restoreService: String = "${servicePrefix}fast_restore"

    val useLibverify: Boolean
        get() = _useLibverifyGetter.invoke()

}
