/*
 * Holds the error handler that CommandResultChain.onError calls.
 */
package ru.pelraro.handlers.chain

import ru.pelraro.handlers.ErrorHandler

class ErrorStep(val handler: ErrorHandler)
