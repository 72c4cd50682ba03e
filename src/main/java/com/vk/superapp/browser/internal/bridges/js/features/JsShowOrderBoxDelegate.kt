package com.vk.superapp.browser.internal.bridges.js.features

import org.json.JSONObject

/** Reads the page's order box call: what it offers to buy. */
object JsShowOrderBoxDelegate {

    class OrderInfo(val type: String, val item: String, val price: Int)

    /** The order the call names; null when it names no item. */
    fun parse(data: JSONObject): OrderInfo? =
        data.optString("item").takeIf { it.isNotEmpty() }?.let { OrderInfo(data.optString("type", "item"), it, data.optInt("price")) }
}
