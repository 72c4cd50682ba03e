package com.vk.stat.model.builders.performance

/** Common part of the app-start performance builders: whether the app was updated since the last start. */
abstract class BaseAppStartPerformanceEventBuilder(protected val updatedVersion: Boolean)
