/*
 * Settings for the mini app feature: three flags and a URL.
 */
package ru.pelraro.miniapp.bind

data class MiniappConfig(
    val isEnabled: Boolean,
    val isAuthUsed: Boolean,
    val appUrl: String,
    val isUrlDirect: Boolean
)
