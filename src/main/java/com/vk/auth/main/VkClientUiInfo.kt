package com.vk.auth.main

/** The host app as the sign-in kit's texts name it. */
data class VkClientUiInfo(val appName: String)
