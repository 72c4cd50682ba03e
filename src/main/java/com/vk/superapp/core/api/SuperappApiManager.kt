package com.vk.superapp.core.api

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.chain.ChainArgs
import com.vk.api.sdk.chain.ChainCall
import com.vk.superapp.core.api.call.HttpUrlPostCall

/** The superapp's API manager: VK method calls plus posts to full URLs through chain calls. */
class SuperappApiManager(config: VKApiConfig) : VKApiManager(config) {

    override val executor: SuperappOkHttpExecutor by lazy { SuperappOkHttpExecutor(config) }

    @Suppress("UNUSED_PARAMETER")
    fun <T> execute(call: HttpUrlPostCall, chainCall: ChainCall<T>): T = chainCall.call(ChainArgs())
}
