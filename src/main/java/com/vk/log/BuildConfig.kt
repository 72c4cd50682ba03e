/*
 * Gives the logger its build type, here fixed as "release".
 */
package com.vk.log

object BuildConfig {
    const val BUILD_TYPE = "release"
}
