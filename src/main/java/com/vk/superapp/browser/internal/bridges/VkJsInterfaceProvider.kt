package com.vk.superapp.browser.internal.bridges

import com.vk.superapp.browser.internal.bridges.js.JavascriptInterface

/** Gives the browser the JS interface it puts into the page. */
interface VkJsInterfaceProvider {
    fun get(): JavascriptInterface
}
