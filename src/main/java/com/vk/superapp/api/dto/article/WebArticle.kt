package com.vk.superapp.api.dto.article

/** A VK article found by its link. */
data class WebArticle(val id: Long, val ownerId: Long, val title: String, val url: String)
