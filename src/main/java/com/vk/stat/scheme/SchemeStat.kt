/*
 * Holds the statistics item classes and two JSON adapter styles. EnumSerializer writes enum
 * constants as lower-case strings, and PlainSerializer writes a whole item field by field through
 * its own default Gson. Most nested classes exist only to host a Serializer or
 * PersistenceSerializer, and several hold no fields or, for enums, no constants.
 */
package com.vk.stat.scheme

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * The statistics scheme: the items that events carry and their JSON adapters (GsonCreator,
 * GsonCreatorPersistence). Only the parts this app records or registers are here.
 */
object SchemeStat {

    /**
     * A Gson with no custom adapters. Writing through context instead would reach this same
     * adapter again and recurse. Because no adapters are registered here, enums inside an item
     * come out as their constant names, not lower-case.
     */
    private val PLAIN = Gson()

    /** Writes an enum constant as its lower-case name and reads it back. */
    open class EnumSerializer<E : Enum<E>>(private val type: Class<E>) : JsonSerializer<E>, JsonDeserializer<E> {
        override fun serialize(src: E?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            if (src == null) JsonNull.INSTANCE else JsonPrimitive(src.name.lowercase())

        // The match ignores case, so "HTTPS" and "https" both read back; an unknown name gives
        // null instead of an exception.
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): E? =
            type.enumConstants.firstOrNull { it.name.equals(json.asString, ignoreCase = true) }
    }

    /** Writes an item with its own fields, nulls left out (the form kept in the storage), and reads it back. */
    open class PlainSerializer<T>(private val type: Class<T>) : JsonSerializer<T>, JsonDeserializer<T> {
        /**
         * context is not used, so no adapter registered elsewhere applies to the item's nested
         * fields.
         */
        override fun serialize(src: T, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            PLAIN.toJsonTree(src)

        /**
         * Reads into the class given to the constructor; typeOfT is ignored.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T =
            PLAIN.fromJson(json, type)
    }

    class DeviceInfoItem

    /**
     * NOWHERE is the only screen, and RegistrationFunnel uses it for every step.
     */
    enum class EventScreen { NOWHERE }

    /**
     * Nothing ties type to which of typeAction and typeClick is set; both default to null.
     */
    class EventProductMain(
        val id: Int,
        val prevEventId: Int,
        val timestamp: Long,
        val screen: EventScreen,
        val type: Type,
        val typeAction: TypeAction? = null,
        val typeClick: TypeClick? = null
    ) {
        enum class Type { TYPE_NAVGO, TYPE_VIEW, TYPE_CLICK, TYPE_ACTION }
    }

    /**
     * RegistrationFunnel sets TYPE_REGISTRATION_ITEM with registrationItem filled and hintItem
     * left null.
     */
    class TypeAction(val type: Type, val hintItem: TypeUiHintItem? = null, val registrationItem: TypeRegistrationItem? = null) {
        enum class Type { TYPE_UI_HINT_ITEM, TYPE_REGISTRATION_ITEM }
    }

    /** A step of the sign-up funnel with the fields of the screen it leaves. */
    class TypeRegistrationItem(val eventType: EventType, val fields: List<RegistrationFieldItem>) {
        /**
         * One constant per RegistrationFunnel method, in the same order.
         */
        enum class EventType {
            PROCEED_TO_PHONE_NUMBER, PROCEED_TO_CODE_VERIFY, PROCEED_TO_EXISTING_ACCOUNT, PROCEED_TO_NAME,
            PROCEED_TO_BIRTHDAY, PROCEED_TO_PASSWORD, PROCEED_TO_BANNED_ACCOUNT, PROCEED_TO_RESTORE_ACCOUNT, PROCEED_TO_PASSPORT
        }
    }

    /** One field of a sign-up screen as it stood: its [name] and the entered [value]. */
    class RegistrationFieldItem(val name: Name, val value: String) {
        enum class Name { PHONE_NUMBER }
    }

    /**
     * Only item is required; TYPE_UI_HINT_ITEM is the only type a click can name.
     */
    class TypeClick(val item: EventItem, val type: Type? = null, val hint: TypeUiHintItem? = null) {
        enum class Type { TYPE_UI_HINT_ITEM }
    }

    class EventItem(val type: Type) {
        enum class Type { HINT }

        /**
         * Stored field by field through PLAIN, so type is written as "HINT", not lower-cased.
         */
        class PersistenceSerializer : PlainSerializer<EventItem>(EventItem::class.java)
    }

    /**
     * clickType records what happened to the hint: a click, hide or show.
     */
    class TypeUiHintItem(val hintId: String, val clickType: Action, val timeToClick: Int) {
        enum class Action { CLICK, HIDE, SHOW }
    }

    class TypeAppStarts(val durationMs: Int)

    class TypeMiniAppStart(val appId: Int, val durationMs: Int)

    class TypeSuperAppWidgetLoading(val widgetId: String, val durationMs: Int)

    class TypePerfPowerConsumption(val consumedMah: Int)

    class TypeNetworkCommon(val url: String, val responseTimeMs: Int)

    class TypeNetworkImagesItem(val imageUrl: String, val protocol: Protocol, val responseTimeMs: Int) {
        enum class Protocol {
            HTTP, HTTPS;

            /**
             * Lets protocol travel as "http" or "https" where this adapter is registered.
             */
            class Serializer : EnumSerializer<Protocol>(Protocol::class.java)
        }
    }

    class TypeAudioMessageTranscriptLoadingItem(val durationMs: Int)

    /**
     * A free-form record: [event] names it (DevNullEventKey), [key] its kind; odd slots hold text,
     * even slots numbers.
     */
    class TypeDevNullItem(
        val event: String,
        val key: String?,
        val value1: String? = null,
        val value2: Int? = null,
        val value3: String? = null,
        val value4: Int? = null,
        val value5: String? = null,
        val value6: Int? = null,
        val value7: String? = null,
        val value8: Int? = null,
        val value9: String? = null,
        val value10: Int? = null,
        val value11: String? = null,
        val value12: Int? = null,
        val value13: String? = null,
        val value14: Int? = null,
        val value15: String? = null,
        val value16: Int? = null,
        val value17: String? = null,
        val value18: Int? = null,
        val value19: String? = null,
        val value20: Int? = null,
        val value21: String? = null
    ) {
        /**
         * Null slots are left out: an item with event "x", a null key and only value2 = 5 is
         * written as {"event":"x","value2":5}.
         */
        class PersistenceSerializer : PlainSerializer<TypeDevNullItem>(TypeDevNullItem::class.java)
    }

    class TypeVkPayCheckoutItem {
        enum class EventType { ACCESS_BLOCKED, ACCESS_RESTORE, NEW_PIN, PAYMENT_CONFIRMATION, SMS_SEND }
    }

    // Registered by GsonCreator/GsonCreatorPersistence; this app records none of them.

    class StoryStickerItem {
        /**
         * The lone ';' leaves the enum with no constants, so its Serializer reads every value as
         * null and has nothing to write; the other empty enums below act the same.
         */
        enum class Style {
            ;

            class Serializer : EnumSerializer<Style>(Style::class.java)
        }
    }

    class PrivacyItem {
        enum class PrivacyType {
            ;

            class Serializer : EnumSerializer<PrivacyType>(PrivacyType::class.java)
        }
    }

    class NetworkInfo {
        enum class NetworkEffectiveType {
            ;

            class Serializer : EnumSerializer<NetworkEffectiveType>(NetworkEffectiveType::class.java)
        }
    }

    class NetworkSignalInfo {
        enum class SignalStrength {
            ;

            class Serializer : EnumSerializer<SignalStrength>(SignalStrength::class.java)
        }
    }

    class StoryGraffitiItem {
        enum class Brush {
            ;

            class Serializer : EnumSerializer<Brush>(Brush::class.java)
        }
    }

    enum class BaseOkResponse {
        OK;

        /**
         * Writes OK as "ok".
         */
        class Serializer : EnumSerializer<BaseOkResponse>(BaseOkResponse::class.java)
    }

    /** A text the scheme passes on as a plain string. */
    class FilteredString(val value: String) {
        /**
         * Writes the bare string, not {"value": ...}; reading takes any primitive's text, so the
         * number 5 reads as "5".
         */
        class Serializer : JsonSerializer<FilteredString>, JsonDeserializer<FilteredString> {
            override fun serialize(src: FilteredString, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
                JsonPrimitive(src.value)

            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) =
                FilteredString(json.asString)
        }
    }

    /**
     * No fields: its PersistenceSerializer writes {} and reads any object back as an empty
     * instance; the classes after it act the same.
     */
    class TypeUniversalWidget {
        class PersistenceSerializer : PlainSerializer<TypeUniversalWidget>(TypeUniversalWidget::class.java)
    }

    class TypeMiniAppCustomEventItem {
        class PersistenceSerializer : PlainSerializer<TypeMiniAppCustomEventItem>(TypeMiniAppCustomEventItem::class.java)
    }

    class TypeMarketItem {
        class PersistenceSerializer : PlainSerializer<TypeMarketItem>(TypeMarketItem::class.java)
    }

    class SuperappItem {
        class PersistenceSerializer : PlainSerializer<SuperappItem>(SuperappItem::class.java)
    }

    class TypeVoipCallItem {
        class PersistenceSerializer : PlainSerializer<TypeVoipCallItem>(TypeVoipCallItem::class.java)
    }

    class TypeMarketMarketplaceItem {
        class PersistenceSerializer : PlainSerializer<TypeMarketMarketplaceItem>(TypeMarketMarketplaceItem::class.java)
    }

    class TypeWishlistItem {
        class PersistenceSerializer : PlainSerializer<TypeWishlistItem>(TypeWishlistItem::class.java)
    }
}
