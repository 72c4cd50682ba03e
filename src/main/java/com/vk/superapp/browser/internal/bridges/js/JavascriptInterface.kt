package com.vk.superapp.browser.internal.bridges.js

/** The bridge object and the name the page reaches it under (window.NAME). */
class JavascriptInterface(val name: String, val bridge: JsVkBrowserBridge)
