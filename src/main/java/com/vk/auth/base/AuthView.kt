/*
 * Declares what a presenter may ask of its screen: lock input, show progress, show a dialog with
 * an optional negative button and cancel callback, and show errors two ways.
 */
package com.vk.auth.base

/** A sign-in screen as its presenter drives it. */
interface AuthView {
    /**
     * BaseAuthFragment's showProgress just forwards to this.
     */
    fun setUiLocked(lock: Boolean)
    fun showProgress(active: Boolean)
    fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        positiveCallback: (() -> Unit)?,
        negativeText: String?,
        negativeCallback: (() -> Unit)?,
        isCancelable: Boolean,
        cancelCallback: (() -> Unit)? = null
    )
    fun showErrorMessage(message: String)
    fun showErrorToast(message: String)
}
