package com.vk.api.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

/** Device helpers of the VK SDK. */
object VKUtils {
    /** Whether the app [packageName] is installed. */
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
