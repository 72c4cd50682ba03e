/*
 * Collects a method's parameters as strings, then on execute builds a VKMethodCall and runs it
 * through the manager, which checks for an error answer before parse sees it. Subclasses can
 * supply another call builder or override parse.
 */
package com.vk.api.sdk.requests

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONObject

/** A VK API method with its parameters; parse turns the answer into the result. */
open class VKRequest<T>(val method: String) : ApiCommand<T>() {

    /**
     * Insertion order is kept and becomes the order of the arguments in the query string.
     */
    val params: MutableMap<String, String> = linkedMapOf()

    /** A null value leaves the parameter out. */
    fun addParam(name: String, value: String?): VKRequest<T> = apply { if (value != null) params[name] = value }
    fun addParam(name: String, value: Int): VKRequest<T> = apply { params[name] = value.toString() }
    fun addParam(name: String, value: Long): VKRequest<T> = apply { params[name] = value.toString() }
    /**
     * Booleans are sent as "1" and "0".
     */
    fun addParam(name: String, value: Boolean): VKRequest<T> = apply { params[name] = if (value) "1" else "0" }

    /**
     * Subclasses can return a builder subtype whose build gives a different VKMethodCall.
     */
    protected open fun createBaseCallBuilder(config: VKApiConfig): VKMethodCall.Builder = VKMethodCall.Builder()

    /**
     * A "v" parameter sets the call's version instead of the config's; it also stays in args,
     * where withAuth writes the same value over it.
     */
    override fun onExecute(manager: VKApiManager): T {
        val call = createBaseCallBuilder(manager.config)
            .method(method)
            .args(params)
            .version(params["v"] ?: manager.config.version)
            .build()
        return manager.execute(call) { parse(it) }
    }

    /**
     * An unchecked cast: with erasure, a wrong T surfaces only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    open fun parse(r: JSONObject): T = r.get("response") as T
}
