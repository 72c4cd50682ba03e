package com.vk.superapp.browser.internal.data

import android.graphics.Color
import org.json.JSONObject

/** The bars' look a page asks for: light or dark status bar icons and the bar colour. */
class StatusNavBarConfig(val isLightStatusBar: Boolean, val statusBarColor: Int?) {
    companion object {
        /** Null when the page names no known style ("light" or "dark"). */
        fun parse(json: JSONObject): StatusNavBarConfig? {
            val light = when (json.optString("status_bar_style")) {
                "light" -> false
                "dark" -> true
                else -> return null
            }
            val color = json.optString("action_bar_color").takeIf { it.startsWith("#") }
                ?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            return StatusNavBarConfig(light, color)
        }
    }
}
