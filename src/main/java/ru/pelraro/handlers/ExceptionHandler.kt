package ru.pelraro.handlers

/**
 * Told when a request could not reach the server; [command] names the request.
 */
fun interface ExceptionHandler {
    fun onException(command: String)
}
