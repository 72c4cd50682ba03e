/*
 * Keeps at most one shown and one waiting snackbar, each held as a record with a weak reference to
 * its Callback and a duration. Showing a new callback asks the current one to dismiss, and the
 * pending one is shown only once onDismissed arrives. onShown starts the timeout, a delayed
 * message that dismisses the record when it fires. Pausing and restoring remove and repost that
 * message. All state is guarded by lock.
 */
package com.vk.core.snackbar

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

internal object VkSnackbarManager {

    internal interface Callback {
        fun show()
        fun dismiss()
    }

    const val SHOW_DURATION = 4000L

    private val lock = Any()

    private var currentRecord: VkSnackbarRecord? = null
    private var pendingRecord: VkSnackbarRecord? = null

    /**
     * The message carries its record, and dismissal happens only if that record is still current
     * or pending, so stale timeouts are ignored.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
        if (it.what == 0) {
            val record = it.obj as VkSnackbarRecord
            synchronized(lock) {
                if (currentRecord == record || pendingRecord == record) {
                    dismissRecord(record)
                }
            }
            return@Callback true
        }
        false
    })

    fun dismiss(callback: Callback) {
        synchronized(lock) {
            if (isCurrentRecord(callback)) {
                dismissRecord(currentRecord)
            } else if (pendingRecord?.isFor(callback) == true) {
                dismissRecord(pendingRecord)
            }
        }
    }

    fun isCurrent(callback: Callback) = synchronized(lock) {
        isCurrentRecord(callback)
    }

    fun isCurrentOnNext(callback: Callback) = synchronized(lock) {
        isCurrentRecord(callback) || pendingRecord?.isFor(callback) == true
    }

    /**
     * Only the current callback's dismissal moves the queue on to the pending record.
     */
    fun onDismissed(callback: Callback) {
        synchronized(lock) {
            if (isCurrentRecord(callback)) {
                currentRecord = null
                pendingRecord?.let { showNext() }
            }
        }
    }

    fun onShown(callback: Callback) {
        synchronized(lock) {
            if (isCurrentRecord(callback)) {
                scheduleTimeout(currentRecord)
            }
        }
    }

    fun pauseTimeout(callback: Callback) {
        synchronized(lock) {
            if (isCurrentRecord(callback) && currentRecord?.isPaused == false) {
                currentRecord?.isPaused = true
                handler.removeCallbacksAndMessages(currentRecord)
            }
        }
    }

    fun restoreTimeoutIfPaused(callback: Callback) {
        synchronized(lock) {
            if (isCurrentRecord(callback) && currentRecord?.isPaused == true) {
                currentRecord?.isPaused = false
                scheduleTimeout(currentRecord)
            }
        }
    }


    /**
     * Showing the current callback again only restarts its timeout, using the record's original
     * duration rather than the new timeout.
     */
    fun show(callback: Callback, timeout: Long) {
        synchronized(lock) {
            if (isCurrentRecord(callback)) {
                handler.removeCallbacksAndMessages(currentRecord)
                scheduleTimeout(currentRecord)
            } else {
                pendingRecord = VkSnackbarRecord(callback, timeout)

                // A new request replaces any earlier pending one. If there is no current record or
                // its callback was collected, the new one shows at once; otherwise it waits for
                // onDismissed.
                if (currentRecord == null || !dismissRecord(currentRecord)) {
                    currentRecord = null
                    showNext()
                }
            }
        }
    }


    private fun isCurrentRecord(callback: Callback) = currentRecord?.isFor(callback) ?: false

    private fun showNext() {
        pendingRecord?.let { record ->
            currentRecord = record
            pendingRecord = null

            // If the callback was garbage collected, the slot is cleared and nothing is shown.
            record.callbackRef.get()?.let { callback ->
                callback.show()
            } ?: run {
                currentRecord = null
            }
        }
    }

    private fun scheduleTimeout(record: VkSnackbarRecord?) {
        handler.removeCallbacksAndMessages(record)
        // The record is the message token, so removeCallbacksAndMessages(record) drops only its
        // timeout; a null record falls back to SHOW_DURATION.
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), record?.durationMillis ?: SHOW_DURATION)
    }

    /**
     * Returns true only when the callback is still alive and was asked to dismiss.
     */
    private fun dismissRecord(record: VkSnackbarRecord?): Boolean {
        record?.let {
            it.callbackRef.get()?.let { callback ->
                handler.removeCallbacksAndMessages(it)
                callback.dismiss()
                return true
            }
        }
        return false
    }

    private class VkSnackbarRecord(callback: Callback, val durationMillis: Long) {
        val callbackRef = WeakReference(callback)
        var isPaused = false

        fun isFor(callback: Callback) = callbackRef.get() == callback
    }
}
