/*
 * Holds a mention sticker action with an optional style. parse reads it from JSON, and the
 * Serializer constructor reads back what serializeTo wrote, mention first, then style.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject

data class WebActionMention(
    val mention: String,
    val style: String?
) : StickerAction() {

    /**
     * A null mention read back from the Serializer fails on the !! with a NullPointerException.
     */
    constructor(s: Serializer) : this(
        s.readString()!!,
        s.readString()
    )

    override fun serializeTo(s: Serializer) {
        s.writeString(mention)
        s.writeString(style)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<WebActionMention> = object : Serializer.Creator<WebActionMention> {
            override fun createFromSerializer(s: Serializer) = WebActionMention(s)
            override fun newArray(size: Int) = arrayOfNulls<WebActionMention>(size)
        }

        /**
         * A missing "mention" throws a JSONException, while a missing "style" becomes null.
         */
        @Throws(JSONException::class)
        fun parse(json: JSONObject) = WebActionMention(
            mention = json.getString("mention"),
            style = json.optString("style", null)
        )
    }
}
