package ru.pelraro.ui

import android.content.Intent

/**
 * A screen that takes the results of the dialogs it opened for a request code.
 */
interface ActivityResultHandler {
    fun onDialogResult(code: RequestCode?, resultCode: Int, data: Intent?)
}
