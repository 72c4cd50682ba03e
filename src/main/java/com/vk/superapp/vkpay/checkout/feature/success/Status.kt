package com.vk.superapp.vkpay.checkout.feature.success

import com.vk.superapp.vkpay.checkout.feature.success.states.ButtonAction
import com.vk.superapp.vkpay.checkout.feature.success.states.StatusState

/** A status screen: its state and its button. */
class Status(val state: StatusState, val action: ButtonAction)
