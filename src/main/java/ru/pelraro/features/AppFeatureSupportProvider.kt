package ru.pelraro.features

/**
 * The app's features where it runs: the address book's suggestions and calls (through the calls
 * launcher) are supported.
 */
class AppFeatureSupportProvider : FeatureSupportProvider {
    override fun isSupported(): Boolean = true

    override fun isCallsSupported(): Boolean = true
}
