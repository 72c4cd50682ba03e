/*
 * Records one image-cache hit-rate dev-null event: setCacheHitInfo builds the item, and build
 * passes it to TypeDevNullEventBuilder and calls that builder's build.
 */
package com.vk.stat.model.builders.imagecache

import com.vk.stat.model.DevNullEventKey
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.scheme.SchemeStat

class ImageCacheStatEventBuilder {

    enum class HitEventType(val value: String) {
        SCREEN("screen"),
        SESSION("session")
        ;
    }

    /**
     * Only setCacheHitInfo sets this, so calling build first throws
     * UninitializedPropertyAccessException, and a second setCacheHitInfo replaces the earlier
     * item.
     */
    private lateinit var item: SchemeStat.TypeDevNullItem

    fun setCacheHitInfo(
        eventType: HitEventType,
        source: String,
        hitRate: Int,
        screen: String? = null,
        cacheLoad: Int? = null
    ) = apply {
        item = SchemeStat.TypeDevNullItem(
            DevNullEventKey.IMAGE_CACHE_HIT_RATE.eventName,
            null,
            eventType.value,
            hitRate,
            source,
            cacheLoad,
            screen
        )
    }

    fun build() {
        TypeDevNullEventBuilder().devNullEvent(item).build()
    }
}
