package ru.pelraro.execution

/**
 * Told of a command that could not reach the server.
 */
interface NetworkHandler {
    fun onNetworkError(command: Any?)
}
