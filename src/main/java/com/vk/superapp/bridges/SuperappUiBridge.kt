package com.vk.superapp.bridges

/** How the host app looks: the kit's screens follow its theme. */
interface SuperappUiBridge {
    fun isDarkThemeActive(): Boolean
}

/** The host's look, set by the program; until then the kit's screens are light. */
var superappUi: SuperappUiBridge = object : SuperappUiBridge {
    override fun isDarkThemeActive() = false
}
