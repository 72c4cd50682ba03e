package com.vk.superapp.vkpay.checkout.feature.pin

/** Where setting a new PIN stands: typed once, or to be typed again to confirm. */
sealed class PinSetState

object PinCreateState : PinSetState()

class PinConfirmState(val pin: String) : PinSetState()
