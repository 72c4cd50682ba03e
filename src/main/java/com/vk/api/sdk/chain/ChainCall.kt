package com.vk.api.sdk.chain

import com.vk.api.sdk.VKApiManager

/** One step of a call chain, run with the manager. */
abstract class ChainCall<T>(val manager: VKApiManager) {

    abstract fun call(args: ChainArgs): T
}
