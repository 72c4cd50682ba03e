package com.vk.api.sdk

import android.content.Context

/** The handler used when the host program gives none: with no screen to ask on, each check is cancelled. */
open class VKDefaultValidationHandler(val context: Context) : VKApiValidationHandler {
    override fun handleCaptcha(img: String, cb: VKApiValidationHandler.Callback<String>) = cb.cancel()
    override fun handleConfirm(confirmationText: String, cb: VKApiValidationHandler.Callback<Boolean>) = cb.cancel()
    override fun handleValidation(validationUrl: String, cb: VKApiValidationHandler.Callback<VKApiValidationHandler.Credentials>) = cb.cancel()
}
