/*
 * Hands out two shared Gson instances, each created by its creator on first read and reused
 * afterward, under Kotlin's synchronized lazy.
 */
package com.vk.stat.scheme

import com.google.gson.Gson

object GsonProvider {
    private val gsonInitializer = { GsonCreator.create() }
    private val persistanceGsonInitializer = { GsonCreatorPersistence.create() }
    private val gsonHolder = lazy(gsonInitializer)
    private val persistanceGsonHolder = lazy(persistanceGsonInitializer)
    val gson: Gson
        get() = gsonHolder.value
    val persistanceGson: Gson
        get() = persistanceGsonHolder.value
}
