package ru.pelraro.execution.chain

import ru.pelraro.execution.ErrorHandler

/**
 * The check of a command's result for an error, told to the handler.
 */
class ErrorCheck(val handler: ErrorHandler)
