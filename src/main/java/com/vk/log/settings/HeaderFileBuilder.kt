/*
 * Collects header entries in two concurrent maps and renders them as text: caller headers first,
 * then device info, each block followed by two blank lines. The nested subclass fills both maps
 * from Android build constants and a device settings provider just before rendering.
 */
package com.vk.log.settings

import android.content.Context
import android.os.Build
import com.vk.log.internal.utils.DeviceSettingsProvider
import java.util.concurrent.ConcurrentHashMap

open class HeaderFileBuilder {
    private val headers = ConcurrentHashMap<String, String>()
    private val deviceInfo = ConcurrentHashMap<String, String>()

    /**
     * Stores the key with a ": " suffix and keeps only the first value given for it, so later
     * calls with the same key change nothing.
     */
    fun add(key: String, value: String): HeaderFileBuilder {
        val k = "$key: "
        if (!headers.containsKey(k)) headers[k] = value
        return this
    }

    internal fun addDeviceInfo(key: String, value: String): HeaderFileBuilder {
        val k = "$key: "
        if (!deviceInfo.containsKey(k)) deviceInfo[k] = value
        return this
    }

    /**
     * Each entry renders as "key: value" plus a newline, in the hash map's iteration order rather
     * than insertion order.
     */
    open fun build(): StringBuilder {
        val sb = StringBuilder()
        headers.forEach {
            sb.append(it.key)
            sb.append(it.value)
            sb.append("\n")
        }
        sb.append("\n\n")
        deviceInfo.forEach {
            sb.append(it.key)
            sb.append(it.value)
            sb.append("\n")
        }
        sb.append("\n\n")
        return sb
    }

    class DefaultHeaderFileBuilder(private val contextProvider: () -> Context?) : HeaderFileBuilder() {

        private val deviceSettingsProvider = DeviceSettingsProvider()

        /**
         * Because add keeps the first value, any build field the caller already added under the
         * same key is left as the caller set it.
         */
        override fun build(): StringBuilder {
            add("VERSION_CODENAME", Build.VERSION.CODENAME)
            add("SDK CODE", Build.VERSION.SDK_INT.toString())
            add("MANUFACTURER", Build.MANUFACTURER)
            add("MODEL", Build.MODEL)
            add("BOARD", Build.BOARD)
            add("BRAND", Build.BRAND)
            add("DEVICE", Build.DEVICE)
            add("HARDWARE", Build.HARDWARE)
            add("DISPLAY", Build.DISPLAY)
            add("FINGERPRINT", Build.FINGERPRINT)
            add("PRODUCT", Build.PRODUCT)
            add("USER", Build.USER)
            // Device info is added only when the provider returns a context, with keys upper-cased
            // first.
            contextProvider()?.let { context ->
                deviceSettingsProvider.provide(context).forEach { (key, value) ->
                    addDeviceInfo(key.toUpperCase(), value)
                }
            }
            return super.build()
        }
    }
}
