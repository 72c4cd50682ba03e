package ru.pelraro.ui.portal

/**
 * Told when the mail app's toolbar must show progress or be made anew.
 */
interface ToolbarStateListener {
    fun showProgress(showProgress: Boolean)

    fun recreateToolbar()
}
