/*
 * Stores two per-account boolean switches for each meta-thread type in the app's default
 * SharedPreferences. Each key is the type's prefix with the login appended, so every type and
 * account pair has its own entries. Writes use apply, which updates memory at once and saves to
 * disk in the background. Reads return false for keys never written.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

internal class MetaThreadPreferencesImpl(context: Context) : MetaThreadPreferences {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The login is appended with no separator, so the key is the prefix followed by the login
     * exactly as passed.
     */
    private fun getEnabledKey(type: MetaThreadType, login: String): String {
        return type.isEnabledKeyPrefix + login
    }

    private fun getShowInFoldersKey(type: MetaThreadType, login: String): String {
        return type.isShowInFoldersKeyPrefix + login
    }

    override fun setShowInFoldersOnly(type: MetaThreadType, login: String, value: Boolean) {
        // Uses apply, so no success result is reported; a read made right after already sees the
        // new value.
        preferences.edit().putBoolean(getShowInFoldersKey(type, login), value).apply()
    }

    override fun setEnabled(type: MetaThreadType, login: String, value: Boolean) {
        preferences.edit().putBoolean(getEnabledKey(type, login), value).apply()
    }

    override fun isEnabled(type: MetaThreadType, login: String): Boolean {
        // Returns false until setEnabled has stored a value for this type and login.
        return preferences.getBoolean(getEnabledKey(type, login), false)
    }

    override fun isShowInFoldersOnly(type: MetaThreadType, login: String): Boolean {
        return preferences.getBoolean(getShowInFoldersKey(type, login), false)
    }

    companion object {
        /**
         * JvmStatic lets Java callers build keys without an instance.
         */
        @JvmStatic
        fun getEnabledKeyForLogin(login: String): String {
            // Uses a fixed literal prefix rather than a MetaThreadType prefix.
            return "prefs_key_meta_threads_enabled_value_" + login
        }

        @JvmStatic
        fun getToMyselfEnabledKey(login: String): String {
            // Gives the same key as getEnabledKey(TO_MYSELF, login), so outside readers see the
            // entry the instance writes.
            return MetaThreadType.TO_MYSELF.isEnabledKeyPrefix + login
        }
    }
}
