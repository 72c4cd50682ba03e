/*
 * Builds the Gson used for persisting stat events. It registers the same eight serializers as
 * GsonCreator plus a PersistenceSerializer for nine item types, among them EventItem,
 * TypeDevNullItem and TypeWishlistItem.
 */
package com.vk.stat.scheme

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Creates GSON instance for objects serialization.
 */

object GsonCreatorPersistence{
    /**
     * Creates a fresh Gson on each call, while GsonProvider caches one instance for reuse. Output
     * for the nine item types comes from their PersistenceSerializer, so for those types it can
     * differ from the JSON written by GsonCreator's Gson. Each type is registered only once, so
     * the order of these calls does not change the result.
     */
    fun create(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(SchemeStat.StoryStickerItem.Style::class.java, SchemeStat.StoryStickerItem.Style.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeUniversalWidget::class.java, SchemeStat.TypeUniversalWidget.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.PrivacyItem.PrivacyType::class.java, SchemeStat.PrivacyItem.PrivacyType.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeMiniAppCustomEventItem::class.java, SchemeStat.TypeMiniAppCustomEventItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeNetworkImagesItem.Protocol::class.java, SchemeStat.TypeNetworkImagesItem.Protocol.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.EventItem::class.java, SchemeStat.EventItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeMarketItem::class.java, SchemeStat.TypeMarketItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.SuperappItem::class.java, SchemeStat.SuperappItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.NetworkInfo.NetworkEffectiveType::class.java, SchemeStat.NetworkInfo.NetworkEffectiveType.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeVoipCallItem::class.java, SchemeStat.TypeVoipCallItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeMarketMarketplaceItem::class.java, SchemeStat.TypeMarketMarketplaceItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.BaseOkResponse::class.java, SchemeStat.BaseOkResponse.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.StoryGraffitiItem.Brush::class.java, SchemeStat.StoryGraffitiItem.Brush.Serializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.NetworkSignalInfo.SignalStrength::class.java, SchemeStat.NetworkSignalInfo.SignalStrength.Serializer())
        // TypeDevNullItem is the item built by the app-start and image-cache builders, so their
        // events go through this serializer whenever they are serialized with this Gson.
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeDevNullItem::class.java, SchemeStat.TypeDevNullItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.TypeWishlistItem::class.java, SchemeStat.TypeWishlistItem.PersistenceSerializer())
        gsonBuilder.registerTypeAdapter(SchemeStat.FilteredString::class.java, SchemeStat.FilteredString.Serializer())
        return gsonBuilder.create()
    }
}
