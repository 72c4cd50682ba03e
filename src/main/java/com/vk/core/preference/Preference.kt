package com.vk.core.preference

import android.content.Context
import android.content.SharedPreferences
import com.vk.superapp.api.core.SuperappApiCore

/** Numbers kept across runs: one preferences file a name, a key in it. */
object Preference {

    private fun prefs(name: String): SharedPreferences =
        SuperappApiCore.apiConfig.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun set(name: String, key: String, value: Long) {
        prefs(name).edit().putLong(key, value).apply()
    }

    fun getNumber(name: String, key: String, default: Long): Long = prefs(name).getLong(key, default)
}
