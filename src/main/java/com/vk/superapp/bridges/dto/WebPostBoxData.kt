package com.vk.superapp.bridges.dto

/** A page's wall post request: the owner and the post's text and attachments as the page gave them. */
class WebPostBoxData(val ownerId: Long, val message: String, val attachments: List<String>)
