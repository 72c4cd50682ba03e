package com.vk.superapp.browser.internal.delegates.data

/** What the browser hands its closer when the mini app asks to be closed: the page's status and payload. */
class VkUiCloseData(val status: String? = null, val payload: String? = null)
