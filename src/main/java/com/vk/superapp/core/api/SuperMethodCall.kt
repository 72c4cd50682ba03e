package com.vk.superapp.core.api

import com.vk.api.sdk.VKMethodCall

/** A method call that can be sent without the signed-in user's access token. */
class SuperMethodCall private constructor(b: Builder) : VKMethodCall(b) {

    override val withoutToken: Boolean = b.removeToken

    class Builder : VKMethodCall.Builder() {
        internal var removeToken = false

        fun forceRemoveAccessToken(remove: Boolean): VKMethodCall.Builder = apply { removeToken = remove }

        override fun build(): VKMethodCall = SuperMethodCall(this)
    }
}
