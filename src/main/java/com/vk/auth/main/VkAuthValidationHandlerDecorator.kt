/*
 * Wraps another VKApiValidationHandler and reports captcha activity on a shared event bus, passing
 * every call through to the wrapped handler. Only captcha handling changes. It publishes a
 * screen-view event, then gives the delegate a callback that forwards cancel or submit to the
 * original callback and then publishes the outcome. Confirm, validation and exception handling go
 * straight to the decorated handler.
 */
package com.vk.auth.main

import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiValidationHandler
import com.vk.api.sdk.exceptions.VKApiExecutionException

internal class VkAuthValidationHandlerDecorator(
        private val decorated: VKApiValidationHandler
) : VKApiValidationHandler {

    companion object {
        /**
         * Lives in the companion, so one bus carries events from every decorator instance.
         */
        val bus = AuthEventsBus<ValidationEvent>()
    }

    override fun handleCaptcha(img: String, cb: VKApiValidationHandler.Callback<String>) {
        // When decorators are stacked, only the innermost one publishes, so each captcha is
        // reported once.
        if (decorated is VkAuthValidationHandlerDecorator) {
            decorated.handleCaptcha(img, cb)
            return
        }
        bus.publishEvent(ValidationEvent.CaptchaScreenView)
        // Passing cb.latch gives the wrapper the same latch as the original callback.
        val wrappedCallback = object : VKApiValidationHandler.Callback<String>(cb.latch) {
            override fun cancel() {
                // The original callback is notified first. A cancel is reported as CaptchaSubmit
                // with a null value.
                cb.cancel()
                bus.publishEvent(ValidationEvent.CaptchaSubmit(null))
            }

            override fun submit(value: String) {
                cb.submit(value)
                bus.publishEvent(ValidationEvent.CaptchaSubmit(value))
            }
        }
        decorated.handleCaptcha(img, wrappedCallback)
    }

    override fun handleConfirm(confirmationText: String, cb: VKApiValidationHandler.Callback<Boolean>) {
        decorated.handleConfirm(confirmationText, cb)
    }

    override fun handleValidation(validationUrl: String, cb: VKApiValidationHandler.Callback<VKApiValidationHandler.Credentials>) {
        decorated.handleValidation(validationUrl, cb)
    }

    override fun tryToHandleException(ex: VKApiExecutionException, apiManager: VKApiManager) {
        decorated.tryToHandleException(ex, apiManager)
    }
}
