package com.vk.superapp.bridges.dto

/** A community widget a page asks to preview: its group, type and code. */
class CommunityWidget(val groupId: Long, val type: String, val code: String)
