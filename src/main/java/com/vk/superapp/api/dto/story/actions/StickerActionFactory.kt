/*
 * Turns a story sticker's JSON into a typed StickerAction. It reads "action_type", maps it through
 * WebStickerType.findByName, and passes the nested "action" object to the matching class's own
 * parse. A situational theme skips the nested object entirely.
 */
package com.vk.superapp.api.dto.story.actions

import com.vk.superapp.api.dto.story.WebStickerType
import org.json.JSONException
import org.json.JSONObject

object StickerActionFactory {

    @Throws(JSONException::class)
    fun parse(json: JSONObject): StickerAction {
        val typeString = json.getString("action_type")
        val type = WebStickerType.findByName(typeString)

        // This check runs before "action" is read, so a situational theme payload may leave out
        // the nested object without causing a JSONException.
        if (type == WebStickerType.SITUATIONAL_THEME) {
            return WebActionSituationalTheme()
        }

        val action = json.getJSONObject("action")
        // Any type not listed below reaches the else branch and raises a JSONException that names
        // the type.
        return when (type) {
            WebStickerType.TEXT -> WebActionText.parse(action)
            WebStickerType.STICKER -> WebActionSticker.parse(action)
            WebStickerType.EMOJI -> WebActionEmoji.parse(action)
            WebStickerType.HASHTAG -> WebActionHashtag.parse(action)
            WebStickerType.MENTION -> WebActionMention.parse(action)
            WebStickerType.QUESTION -> WebActionQuestion.parse(action)
            WebStickerType.GEO -> WebActionPlace.parse(action)
            WebStickerType.MARKET_ITEM -> WebActionMarketItem.parse(action)
            WebStickerType.LINK -> WebActionLink.parse(action)
            WebStickerType.TIME -> WebActionTime.parse(action)
            WebStickerType.APP -> WebActionApp.parse(action)

            else -> throw JSONException("not supported action type $type")
        }
    }
}
