package com.vk.superapp.bridges.dto

import org.json.JSONObject

/** A page's story box request: the background and stickers it asks for, as the page gave them. */
class WebStoryBoxData(val data: JSONObject)
