package com.vk.api.sdk

/** One VK API method call: the method name, its arguments and the API version. */
open class VKMethodCall protected constructor(b: Builder) {
    val method: String = b.method
    val args: Map<String, String> = LinkedHashMap(b.args)
    val version: String = b.version

    /** Whether the call goes out without the manager's access token. */
    open val withoutToken: Boolean get() = false

    open class Builder {
        var method: String = ""
            private set
        val args: MutableMap<String, String> = linkedMapOf()
        var version: String = ""
            private set

        fun method(method: String): Builder = apply { this.method = method }
        fun args(args: Map<String, String>): Builder = apply { this.args.putAll(args) }
        fun version(version: String): Builder = apply { this.version = version }
        open fun build(): VKMethodCall = VKMethodCall(this)
    }
}
