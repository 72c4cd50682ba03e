/*
 * Extension predicates sort a StatEvent subclass into benchmark, image-network benchmark, network
 * benchmark or product groups by comparing its KClass for equality against fixed classes.
 */
package com.vk.stat.model

import kotlin.reflect.KClass

/**
 * Equality is exact, so a subclass of a listed class returns false; StatDevNullEvent counts as a
 * benchmark here.
 */
fun <Event : StatEvent> KClass<Event>.isBenchmark() =
    this == BenchmarkStatAppStarts::class ||
            this == BenchmarkStatMiniAppOpen::class ||
            this == BenchmarkSuperAppStatWidgetLoading::class ||
            this == BenchmarkPowerConsumption::class ||
            this == BenchmarkAudioMsgTranscriptLoading::class ||
            this == StatDevNullEvent::class

fun <Event : StatEvent> KClass<Event>.isBenchmarkImageNetworkEvent() =
    this == BenchmarkStatNetworkImages::class

fun <Event : StatEvent> KClass<Event>.isBenchmarkNetworkEvent() =
    this == BenchmarkStatNetwork::class

fun <Event : StatEvent> KClass<Event>.isProductEvent() = this == StatNavigation::class ||
        this == StatView::class || this == StatClick::class || this == StatAction::class
