/*
 * Holds request bodies and file URIs for a JS proxy, keyed by request id or name. Synchronous
 * bodies sit in concurrent maps, stored by putBody and taken once by popBody. Async bodies pass
 * between threads under one lock. registerAsyncRequest must run first: without a condition,
 * awaitPopBody returns null at once and asyncPutBody stores the body without waking anyone.
 */
package com.vk.superapp.browser.internal.utils.proxy

import com.vk.superapp.bridges.js.proxy.JsProxyDataHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class WebAjaxBodyHolder : JsProxyDataHolder {

    companion object {

    }

    private val bodies = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, String>()

    // Async
    private val conditions: MutableMap<String, Condition> = HashMap()
    private val asyncBodies: MutableMap<String, String> = HashMap()
    private val lock = ReentrantLock()
    override var deviceInfo: String = ""

    override fun asyncPutBody(requestId: String, body: String) {
        lock.withLock {
            asyncBodies[requestId] = body
            // Only signals if the id was registered; the body is stored either way.
            conditions[requestId]?.signal()
        }
    }

    @Throws(InterruptedException::class)
    override fun awaitPopBody(requestId: String): String? {
        lock.withLock {
            // Re-checks every 300 ms until the body arrives, so a missed or spurious wakeup still
            // ends up seeing it.
            return conditions[requestId]?.run {
                try {
                    while (!asyncBodies.containsKey(requestId)) {
                        await(300, TimeUnit.MILLISECONDS)
                    }
                    asyncBodies.remove(requestId)
                } finally {
                    // Passes the wakeup on to another thread waiting on the same id.
                    signal()
                }
            }
        }
    }

    override fun findFile(name: String): String? = files[name]

    /**
     * True once the id is registered, even before any body arrives.
     */
    override fun isAsync(requestId: String): Boolean = lock.withLock { conditions.containsKey(requestId) }

    override fun popBody(requestId: String): String? = bodies.remove(requestId)


    override fun putBody(requestId: String, body: String) {
        bodies[requestId] = body
    }

    override fun putFile(name: String, uri: String) {
        files[name] = uri
    }

    override fun registerAsyncRequest(requestId: String) {
        lock.withLock {
            val condition = lock.newCondition()
            conditions[requestId] = condition
        }
    }

    override fun unregisterAsyncRequest(requestId: String) {
        lock.withLock {
            conditions.remove(requestId)?.signal()
        }
    }

    override fun updateInfo(info: String) {
        deviceInfo = info
    }
}
