package ru.pelraro.features

/**
 * Tells whether a feature is supported where the app runs.
 */
interface FeatureSupportProvider {
    fun isSupported(): Boolean

    fun isCallsSupported(): Boolean
}
