package com.vk.superapp.browser.internal.utils

/** The kit's own mini apps by id; a page of none of them is APP_ID_UNKNOWN. */
enum class VkUiAppIds(val id: Long) {
    APP_ID_UNKNOWN(-1L);

    companion object {
        /** The app whose page (vk.com/app{id}) the url is. */
        @Deprecated("An app's id comes with the app")
        fun getByUrl(url: String): VkUiAppIds =
            values().firstOrNull { it.id > 0 && url.contains("app${it.id}") } ?: APP_ID_UNKNOWN
    }
}
