package com.vk.superapp.api.dto.story

/** The kinds of sticker a page can put on a story; the JSON names them in lower case. */
enum class WebStickerType {
    TEXT, STICKER, EMOJI, HASHTAG, MENTION, QUESTION, GEO, MARKET_ITEM, LINK, TIME, APP, SITUATIONAL_THEME;

    companion object {
        /** The type named by the JSON value, or null for a name that is not one. */
        fun findByName(name: String): WebStickerType? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
