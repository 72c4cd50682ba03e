package ru.pelraro.ui

/**
 * Told when the folder shown changes.
 */
interface MailContentListener {
    fun onFolderChanged(folderId: Long)
}
