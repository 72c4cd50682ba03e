package com.vk.core.ui.bottomsheet.contract

/** What a modal sheet hands to its buttons' listeners. */
interface ModalDialogInterface {

    /** Called with the tapped button: `DialogInterface.BUTTON_POSITIVE` or `BUTTON_NEGATIVE`. */
    fun interface OnClickListener {
        fun onClick(which: Int)
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }
}
