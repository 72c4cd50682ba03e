package com.vk.superapp.browser.internal.delegates.data

/** What the browser hands its closer when the mini app asks to be closed. */
class VkUiCloseData
