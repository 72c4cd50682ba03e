package com.vk.superapp.api.internal.requests.vkrun

import com.vk.superapp.api.dto.vkrun.StepCounterInfo
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.mapObjects
import org.json.JSONArray
import org.json.JSONObject

/** Sends several days of steps; the answer holds the days as the server keeps them. */
class VkRunImport(steps: List<StepCounterInfo>) : WebApiRequest<List<StepCounterInfo>>("vkRun.importSteps") {
    init {
        param("steps", JSONArray(steps.map {
            JSONObject().put("steps", it.steps).put("distance", it.distanceKm.toDouble()).put("date", it.timeMillis / 1000)
        }).toString())
    }

    override fun parse(r: JSONObject) = r.getJSONArray("response").mapObjects {
        StepCounterInfo(it.getInt("steps"), it.getDouble("distance").toFloat(), it.getLong("date") * 1000)
    }
}

/** Sets today's steps and distance; the answer is today's total as the server keeps it. */
class VkRunSetSteps(steps: Int, distance: Float) : WebApiRequest<VkRunSetSteps.VkRunStepsResponse>("vkRun.setSteps") {

    data class VkRunStepsResponse(val steps: Int, val distanceKm: Float)

    init {
        param("steps", steps)
        param("distance", distance.toString())
    }

    override fun parse(r: JSONObject): VkRunStepsResponse = r.getJSONObject("response").let {
        VkRunStepsResponse(it.getInt("steps"), it.getDouble("distance").toFloat())
    }
}
