package com.vk.superapp.api.internal.requests.widgets

import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import org.json.JSONObject

/** Tells a widget's owner that its callback button was pressed, with the button's payload. */
class SendWidgetsCallbackEvent(peerId: String, id: Int, payload: String) : WebApiRequest<Boolean>("widgets.sendCallbackEvent") {
    init {
        param("peer_id", peerId)
        param("widget_id", id)
        param("payload", payload)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
