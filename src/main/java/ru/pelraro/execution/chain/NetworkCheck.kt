package ru.pelraro.execution.chain

import ru.pelraro.execution.NetworkHandler

/**
 * The check of a command's result for a network failure, told to the handler with the command.
 */
class NetworkCheck(val handler: NetworkHandler, val command: Any?)
