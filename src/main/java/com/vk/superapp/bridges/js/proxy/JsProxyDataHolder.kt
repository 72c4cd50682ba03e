package com.vk.superapp.bridges.js.proxy

/**
 * Holds what a page's proxied AJAX requests carry between the JS bridge and the request: bodies
 * (plain, or awaited for an async request), files by name, and the device info the page reports.
 */
interface JsProxyDataHolder {

    var deviceInfo: String

    fun putBody(requestId: String, body: String)

    fun popBody(requestId: String): String?

    fun registerAsyncRequest(requestId: String)

    fun unregisterAsyncRequest(requestId: String)

    fun isAsync(requestId: String): Boolean

    fun asyncPutBody(requestId: String, body: String)

    @Throws(InterruptedException::class)
    fun awaitPopBody(requestId: String): String?

    fun putFile(name: String, uri: String)

    fun findFile(name: String): String?

    fun updateInfo(info: String)
}
