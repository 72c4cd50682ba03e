package ru.pelraro.settings.screen

/**
 * Makes the view of each item with the screen's factory.
 */
class CreatorCallback<T>(private val factory: ScreenBinder.ViewFactory<T>) : ScreenBinder.ViewFactory<T> by factory
