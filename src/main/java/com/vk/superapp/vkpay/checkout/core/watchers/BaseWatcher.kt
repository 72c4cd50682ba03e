/*
 * Keeps an editable field in the shape a subclass's format returns. After each change, the whole
 * text is replaced by its formatted form when the two differ, and only afterTextChanged does any
 * work.
 */
package com.vk.superapp.vkpay.checkout.core.watchers

import android.text.Editable
import android.text.TextWatcher

/** Rewrites a field's text as it is typed into the form that format gives. */
internal abstract class BaseWatcher : TextWatcher {
    /**
     * Set while this watcher rewrites the text, because replace fires afterTextChanged again on
     * the same watcher.
     */
    private var selfChange = false

    /**
     * Gets the whole current text and returns what it should become; output equal to the input
     * leaves the field untouched.
     */
    abstract fun format(text: String): String

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        // Skips the callback caused by this watcher's own replace below.
        if (selfChange) return
        val formatted = format(s.toString())
        // Equal text needs no replace, so an already formatted field is left alone.
        if (formatted != s.toString()) {
            selfChange = true
            s.replace(0, s.length, formatted)
            selfChange = false
        }
    }
}
