/*
 * Holds a hashtag sticker action with an optional style, parsed from JSON or round-tripped through
 * a Serializer. The constructor and serializeTo must keep the order hashtag, then style, in step.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

data class WebActionHashtag(
    val hashtag: String,
    val style: String?
) : StickerAction() {

    /**
     * The !! turns a null stored hashtag into a NullPointerException, so a null never lands in the
     * non-null field.
     */
    constructor(s: Serializer) : this(
        s.readString()!!,
        s.readString()
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(hashtag)
        s.writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionHashtag> = object : Serializer.Creator<WebActionHashtag> {
            override fun createFromSerializer(s: Serializer) = WebActionHashtag(s)
            override fun newArray(size: Int) = arrayOfNulls<WebActionHashtag>(size)
        }

        /**
         * "hashtag" is required and throws a JSONException when absent, while an absent "style"
         * gives null.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionHashtag(
            hashtag = json.getString("hashtag"),
            style = json.optString("style", null)
        )
    }
}
