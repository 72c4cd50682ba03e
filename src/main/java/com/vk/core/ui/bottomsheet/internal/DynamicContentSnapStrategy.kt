package com.vk.core.ui.bottomsheet.internal

/** A sheet as tall as its content, up to the screen. */
open class DynamicContentSnapStrategy
