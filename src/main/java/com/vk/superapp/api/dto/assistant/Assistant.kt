package com.vk.superapp.api.dto.assistant

/** A phrase the voice assistant suggests. */
data class AssistantSuggest(val text: String)

/** Which voice assistant server to use. */
enum class MarusiaServerType { PROD, TEST }
