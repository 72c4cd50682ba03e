/*
 * Describes a bottom sheet for the host router to show. The constructor is private, so the sheet
 * is assembled through Builder. Each setter stores one part and returns the same Builder, so calls
 * chain. build() copies whatever was set into a read-only object, leaving unset parts null and the
 * icon non-circular. Each button pairs its label with the listener the host calls on a click.
 */
package com.vk.superapp.bridges.dto

/** What a mini app's bottom sheet shows: icon, title, message and up to three buttons. */
class WebAppBottomSheetData private constructor(
    val tag: String?,
    val iconUrl: String?,
    val isIconCircle: Boolean,
    val title: CharSequence?,
    val message: CharSequence?,
    val positiveButton: Button?,
    val negativeButton: Button?,
    val actionButton: Button?,
    val onCancelListener: OnCancelListener?
) {

    class Button(val text: String, val listener: OnButtonClickedListener)

    interface OnButtonClickedListener {
        fun onClicked()
    }

    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * A Builder can be reused: build() reads its fields at that moment, so later setter calls
     * change only the sheets built after them.
     */
    class Builder {
        private var tag: String? = null
        private var iconUrl: String? = null
        private var isIconCircle = false
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positive: Button? = null
        private var negative: Button? = null
        private var action: Button? = null
        private var onCancel: OnCancelListener? = null

        fun setTag(tag: String) = apply { this.tag = tag }

        /**
         * A null url leaves the sheet without an icon, but isCircle is still recorded.
         */
        fun setIcon(url: String?, isCircle: Boolean) = apply { iconUrl = url; isIconCircle = isCircle }

        fun setTitle(title: CharSequence) = apply { this.title = title }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setPositiveButton(text: String, listener: OnButtonClickedListener) = apply { positive = Button(text, listener) }

        fun setNegativeButton(text: String, listener: OnButtonClickedListener) = apply { negative = Button(text, listener) }

        fun setActionButton(text: String, listener: OnButtonClickedListener) = apply { action = Button(text, listener) }

        fun setOnCancelListener(listener: OnCancelListener) = apply { onCancel = listener }

        fun build() = WebAppBottomSheetData(tag, iconUrl, isIconCircle, title, message, positive, negative, action, onCancel)
    }
}
