package com.vk.api.sdk.internal

import com.vk.api.sdk.VKApiManager

/** A unit of work against the VK API: runs synchronously with a manager. */
abstract class ApiCommand<T> {

    fun execute(manager: VKApiManager): T = onExecute(manager)

    protected abstract fun onExecute(manager: VKApiManager): T
}
