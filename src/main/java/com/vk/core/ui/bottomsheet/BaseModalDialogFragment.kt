/*
 * A dialog fragment base that reports open and close to an optional EventDelegate, and skips
 * showing once the FragmentManager has saved its state. Several paths can end the same showing:
 * dismiss, dismissAllowingStateLoss and onDismiss. isDismissed lets only the first of them call
 * onClose, and each successful show resets it.
 */
package com.vk.core.ui.bottomsheet

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

abstract class BaseModalDialogFragment : AppCompatDialogFragment() {

    protected var isDismissed = false
    protected var tracker: EventDelegate? = null

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Showing through a FragmentTransaction is not supported; this overload always throws.
        throw NotImplementedError()
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        // When state is already saved, the call does nothing, so neither the dialog nor onOpen
        // happens.
        if (!manager.isStateSaved) {
            super.showNow(manager, tag)

            isDismissed = false
            tracker?.onOpen()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (!manager.isStateSaved) {
            super.show(manager, tag)

            isDismissed = false
            tracker?.onOpen()
        }
    }

    override fun dismiss() {
        super.dismiss()

        notifyClosed()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()

        notifyClosed()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        notifyClosed()
    }

    private fun notifyClosed() {
        if (!isDismissed) {
            isDismissed = true
            tracker?.onClose()
        }
    }

    interface EventDelegate {

        fun onOpen()

        fun onClose()

    }

}
