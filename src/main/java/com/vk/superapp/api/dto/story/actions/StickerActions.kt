/*
 * Defines the actions attached to story stickers. Each class can be built in two ways: a parse
 * function reads it from JSON, and a Serializer round trip stores it or passes it along. Each
 * class with fields writes them in serializeTo in the same order its Serializer constructor reads
 * them. Its CREATOR, built by the creator helper, calls that constructor.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.core.extensions.getIntOrNull
import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

/** What a story sticker does: written field by field, parsed from the page's "action" object. */
abstract class StickerAction : Serializer.StreamParcelableAdapter()

/**
 * Builds a Serializer.Creator from a constructor-like function. Reified T lets newArray create a
 * typed array of nulls, which a plain generic parameter could not.
 */
private inline fun <reified T> creator(crossinline make: (Serializer) -> T) = object : Serializer.Creator<T> {
    override fun createFromSerializer(s: Serializer) = make(s)
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}

data class WebActionText(val text: String, val style: String?) : StickerAction() {
    /**
     * Reads text and then style, in the order serializeTo writes them. Text must be present, while
     * style may be null.
     */
    constructor(s: Serializer) : this(s.readString()!!, s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeString(text)
        s.writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionText> = creator(::WebActionText)

        /**
         * getString throws JSONException when text is absent, while style becomes null through
         * optString's null fallback.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionText(json.getString("text"), json.optString("style", null))
    }
}

data class WebActionSticker(val stickerId: Int, val productId: Int?) : StickerAction() {
    /**
     * The Opt read and write variants carry the nullable productId in both directions.
     */
    constructor(s: Serializer) : this(s.readInt(), s.readIntOpt())

    override fun serializeTo(s: Serializer) {
        s.writeInt(stickerId)
        s.writeIntOpt(productId)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionSticker> = creator(::WebActionSticker)

        /**
         * sticker_id is required, and product_id comes from getIntOrNull, so it may be null.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionSticker(json.getInt("sticker_id"), json.getIntOrNull("product_id"))
    }
}

data class WebActionEmoji(val emoji: String) : StickerAction() {
    constructor(s: Serializer) : this(s.readString()!!)

    override fun serializeTo(s: Serializer) {
        s.writeString(emoji)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionEmoji> = creator(::WebActionEmoji)

        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionEmoji(json.getString("emoji"))
    }
}

data class WebActionQuestion(val question: String, val button: String?, val style: String?) : StickerAction() {
    constructor(s: Serializer) : this(s.readString()!!, s.readString(), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeString(question)
        s.writeString(button)
        s.writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionQuestion> = creator(::WebActionQuestion)

        /**
         * Only question is required. button and style fall back to null when absent.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) =
            WebActionQuestion(json.getString("question"), json.optString("button", null), json.optString("style", null))
    }
}

data class WebActionPlace(val placeId: Int, val title: String?) : StickerAction() {
    constructor(s: Serializer) : this(s.readInt(), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeInt(placeId)
        s.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionPlace> = creator(::WebActionPlace)

        /**
         * place_id must be present as an int, and title may be absent.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionPlace(json.getInt("place_id"), json.optString("title", null))
    }
}

data class WebActionLink(val link: String, val text: String?) : StickerAction() {
    constructor(s: Serializer) : this(s.readString()!!, s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeString(link)
        s.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionLink> = creator(::WebActionLink)

        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionLink(json.getString("link"), json.optString("text", null))
    }
}

data class WebActionTime(val date: Long?, val style: String?) : StickerAction() {
    /**
     * date is nullable, so it uses the optional long read and write pair in both directions.
     */
    constructor(s: Serializer) : this(s.readLongOpt(), s.readString())

    override fun serializeTo(s: Serializer) {
        s.writeLongOpt(date)
        s.writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionTime> = creator(::WebActionTime)

        /**
         * A date that is absent or JSON null gives null instead of throwing. For example, a date
         * of null with style x parses to WebActionTime(null, "x").
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) =
            WebActionTime(if (json.isNull("date")) null else json.getLong("date"), json.optString("style", null))
    }
}

/** The situational theme sticker carries no action of its own. */
class WebActionSituationalTheme : StickerAction() {
    /**
     * Nothing is written, so the creator rebuilds this action with the no-argument constructor and
     * reads nothing.
     */
    override fun serializeTo(s: Serializer) {
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionSituationalTheme> = creator { WebActionSituationalTheme() }
    }
}
