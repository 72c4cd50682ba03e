package com.vk.stat.model.builders

/**
 * Configuration for superapp statistics.
 */
data class SuperappStatConfig(
    val sakVersion: String,
    val packageName: String,
    val appId: Int,
    val deviceId: String,
    val userIdProvider: () -> Long,
)
