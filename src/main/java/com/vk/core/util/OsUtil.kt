/*
 * Compares the running API level with Oreo (26) and Marshmallow (23).
 */
package com.vk.core.util

import android.os.Build

object OsUtil {
    @JvmStatic
    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
