/*
 * Adds a label text view to the button holder, so a button can show a string resource as well as
 * its icon.
 */
package ru.pelraro.ui.addressbook.view.button

import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

abstract class TextActionButtonHolder(
    button: View
) : ActionButtonHolder(button) {

    abstract val textView: TextView

    fun setTextResource(@StringRes idRes: Int) {
        textView.setText(idRes)
    }
}
