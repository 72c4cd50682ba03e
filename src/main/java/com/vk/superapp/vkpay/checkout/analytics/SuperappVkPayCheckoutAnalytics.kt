package com.vk.superapp.vkpay.checkout.analytics

import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.core.utils.WebLogger

/** The checkout's steps as stats events: each with the server answer it followed, if any. */
class SuperappVkPayCheckoutAnalytics {

    class AnalyticsHolder {
        var resultProvider: Any? = null
    }

    val analyticsHolder = AnalyticsHolder()

    /** The events tracked in this checkout, in order. */
    val tracked = mutableListOf<SchemeStat.TypeVkPayCheckoutItem.EventType>()

    fun track(eventType: SchemeStat.TypeVkPayCheckoutItem.EventType) {
        tracked.add(eventType)
        WebLogger.w("vk pay checkout: $eventType after ${analyticsHolder.resultProvider?.javaClass?.simpleName}")
    }
}
