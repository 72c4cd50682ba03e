/*
 * Adapts a Kotlin lambda to View.OnClickListener and passes the clicked view to it.
 */
package ru.pelraro.ui.addressbook.view.button

import android.view.View

internal class InvokingClickListener(
    private val action: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(view: View) = action.invoke(view)
}
