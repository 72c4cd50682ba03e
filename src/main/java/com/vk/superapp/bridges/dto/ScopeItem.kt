package com.vk.superapp.bridges.dto

/** A permission a mini app asks for: its name and the words the user reads for it. */
data class ScopeItem(val scope: String, val description: String)
