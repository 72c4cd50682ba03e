/*
 * Builds the Gson used to serialize stat scheme objects, with custom serializers registered for
 * eight SchemeStat types.
 */
package com.vk.stat.scheme

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Creates GSON instance for objects serialization.
 */
object GsonCreator {
    /**
     * Returns a new Gson on every call, and types without a registered adapter fall back to Gson's
     * default reflective handling. Unlike GsonCreatorPersistence, this method registers no
     * PersistenceSerializer, so item types such as TypeDevNullItem and EventItem get no
     * persistence-specific handling here.
     */
    fun create(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(SchemeStat.StoryStickerItem.Style::class.java, SchemeStat.StoryStickerItem.Style.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.PrivacyItem.PrivacyType::class.java, SchemeStat.PrivacyItem.PrivacyType.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeNetworkImagesItem.Protocol::class.java, SchemeStat.TypeNetworkImagesItem.Protocol.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.NetworkInfo.NetworkEffectiveType::class.java, SchemeStat.NetworkInfo.NetworkEffectiveType.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.BaseOkResponse::class.java, SchemeStat.BaseOkResponse.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.StoryGraffitiItem.Brush::class.java, SchemeStat.StoryGraffitiItem.Brush.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.NetworkSignalInfo.SignalStrength::class.java, SchemeStat.NetworkSignalInfo.SignalStrength.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.FilteredString::class.java, SchemeStat.FilteredString.Serializer())
        // The builder is local, so changing the registrations above affects only Gson instances
        // created after the change.
        return gsonBuilder.create()
    }
}
