package com.vk.log.internal.utils

import android.content.Context

/** The device section of the log header: screen, locale and the app's version. */
internal class DeviceSettingsProvider {
    fun provide(context: Context): Map<String, String> {
        val metrics = context.resources.displayMetrics
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return mapOf(
            "screen" to "${metrics.widthPixels}x${metrics.heightPixels}",
            "density" to metrics.densityDpi.toString(),
            "locale" to context.resources.configuration.locales[0].toString(),
            "app version" to (info.versionName ?: ""),
        )
    }
}
