/*
 * Statistics and ad-retargeting requests that send events or ids. Every request except trackEvents
 * returns a Boolean from the shared helper. The anonymous event request replaces the base call
 * builder with one that drops the access token, so the client secret signs it instead.
 */
package com.vk.superapp.api.internal.requests.stat

import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKMethodCall
import com.vk.superapp.api.contract.SuperappApi
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.isOkResponse
import com.vk.superapp.core.api.SuperMethodCall
import org.json.JSONObject

class StatEventsAddRequest(events: String) : WebApiRequest<Boolean>("stats.eventsAdd") {
    init {
        param("events", events)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

/** Events sent before sign-in: signed with the app's client secret instead of a user token. */
class StatEventsAddAnonymouslyRequest(events: String, count: Int, clientSecret: String) : WebApiRequest<Boolean>("stats.eventsAddAnonymously") {
    init {
        param("events", events)
        param("count", count)
        param("client_secret", clientSecret)
    }

    /**
     * Overrides the base builder so the call goes out without the user's access token. The
     * client_secret parameter set above is then what signs it.
     */
    override fun createBaseCallBuilder(config: VKApiConfig): VKMethodCall.Builder =
        SuperMethodCall.Builder().forceRemoveAccessToken(true)

    override fun parse(r: JSONObject) = r.isOkResponse()
}

class StatsTrackEventsRequest(events: String) : WebApiRequest<Any>("stats.trackEvents") {
    init {
        param("events", events)
    }

    /**
     * Returns the raw response value without any check, so callers get whatever JSON type the
     * server sent.
     */
    override fun parse(r: JSONObject): Any = r.get("response")
}

class StatsTrackVisitorRequest(id: Long) : WebApiRequest<Boolean>("stats.trackVisitor") {
    init {
        param("app_id", id)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}

internal class RetargetingHitRequest(params: SuperappApi.Advertisement.RetargetingHitParams) : WebApiRequest<Boolean>("ads.retargetingHit") {
    init {
        param("pixel_code", params.pixelCode)
        param("event", params.event)
        // The target group id and the price list id are added only when non-null. Every other
        // retargeting field is always passed.
        params.targetGroupId?.let { param("target_group_id", it) }
        params.priceListId?.let { param("price_list_id", it) }
        param("products_event", params.productsEvent)
        param("products_params", params.productsParams)
    }

    override fun parse(r: JSONObject) = r.isOkResponse()
}
