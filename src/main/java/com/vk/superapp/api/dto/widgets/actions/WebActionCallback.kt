package com.vk.superapp.api.dto.widgets.actions

/** A widget button's callback action: the payload sent back to the app. */
data class WebActionCallback(val payload: String)
