package com.vk.superapp.browser.utils

import com.vk.superapp.core.utils.RxBus

/** An event of the mini-app browser's UI, sent over vkUiRxBus. */
abstract class VkUiRxEvent

/**
 * One shared bus; every sender and subscriber of VkUiRxEvent uses this instance.
 */
internal val vkUiRxBus: RxBus<VkUiRxEvent> = RxBus()
