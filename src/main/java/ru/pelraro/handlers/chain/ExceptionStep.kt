/*
 * Pairs a handler with the command name that CommandResultChain.onException reports.
 */
package ru.pelraro.handlers.chain

import ru.pelraro.handlers.ExceptionHandler

class ExceptionStep(val handler: ExceptionHandler, val command: String)
