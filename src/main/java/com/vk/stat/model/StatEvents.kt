/*
 * Models the events that Stat.save accepts. Each subclass carries one scheme item: a screen with
 * an action or click, a bare screen for views and navigation, or a single benchmark or dev-null
 * item.
 */
package com.vk.stat.model

import com.vk.stat.scheme.SchemeStat

/**
 * One statistics event as Stat.save takes it. storeImmediately makes save wait for the write.
 */
abstract class StatEvent(var storeImmediately: Boolean = false)

/**
 * Every subclass here leaves storeImmediately at false; it is a var, so a caller can set it after
 * building the event.
 */
class StatAction(val screen: SchemeStat.EventScreen, val action: SchemeStat.TypeAction) : StatEvent()

class StatClick(val screen: SchemeStat.EventScreen, val click: SchemeStat.TypeClick) : StatEvent()

class StatView(val screen: SchemeStat.EventScreen) : StatEvent()

class StatNavigation(val screen: SchemeStat.EventScreen) : StatEvent()

class StatDevNullEvent(val item: SchemeStat.TypeDevNullItem) : StatEvent()

class BenchmarkStatAppStarts(val item: SchemeStat.TypeAppStarts) : StatEvent()

class BenchmarkStatMiniAppOpen(val item: SchemeStat.TypeMiniAppStart) : StatEvent()

class BenchmarkSuperAppStatWidgetLoading(val item: SchemeStat.TypeSuperAppWidgetLoading) : StatEvent()

class BenchmarkPowerConsumption(val item: SchemeStat.TypePerfPowerConsumption) : StatEvent()

class BenchmarkStatNetwork(val item: SchemeStat.TypeNetworkCommon) : StatEvent()

class BenchmarkStatNetworkImages(val item: SchemeStat.TypeNetworkImagesItem) : StatEvent()

class BenchmarkAudioMsgTranscriptLoading(val item: SchemeStat.TypeAudioMessageTranscriptLoadingItem) : StatEvent()
