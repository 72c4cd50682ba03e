package com.vk.superapp.api.dto.vkrun

/** A day's steps and distance. */
data class StepCounterInfo(val steps: Int, val distanceKm: Float, val timeMillis: Long)
