package com.vk.core.ui.themes

/** Which theme the navigation bar colour is taken from. */
enum class NavigationBarStyle { LIGHT, DARK, DYNAMIC }
