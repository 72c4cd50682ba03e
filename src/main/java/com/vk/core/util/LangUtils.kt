package com.vk.core.util

import java.util.Locale

object LangUtils {
    /** The device's language code ("en", "ru"...). */
    fun getDeviceLang(): String = Locale.getDefault().language
}
