package com.vk.superapp.browser.utils

import com.vk.superapp.core.utils.RxBus

/**
 * One shared bus; every sender and subscriber of VkUiRxEvent uses this instance.
 */
internal val vkUiRxBus: RxBus<VkUiRxEvent> = RxBus()
