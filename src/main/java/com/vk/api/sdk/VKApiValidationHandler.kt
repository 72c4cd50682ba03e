package com.vk.api.sdk

import com.vk.api.sdk.exceptions.VKApiExecutionException
import java.util.concurrent.CountDownLatch

/** Answers the checks the VK API asks for mid-request (captcha, confirmation, validation page). */
interface VKApiValidationHandler {

    /** The answer to one check; the waiting request goes on when the latch counts down. */
    open class Callback<T>(val latch: CountDownLatch) {
        @Volatile
        var value: T? = null
            private set

        open fun submit(value: T) {
            this.value = value
            latch.countDown()
        }

        open fun cancel() = latch.countDown()
    }

    /** What a validation page hands back: the new token, or nothing when it was closed. */
    class Credentials(val secret: String?, val token: String?, val uid: Int?)

    fun handleCaptcha(img: String, cb: Callback<String>)
    fun handleConfirm(confirmationText: String, cb: Callback<Boolean>)
    fun handleValidation(validationUrl: String, cb: Callback<Credentials>)
    fun tryToHandleException(ex: VKApiExecutionException, apiManager: VKApiManager) = Unit
}
