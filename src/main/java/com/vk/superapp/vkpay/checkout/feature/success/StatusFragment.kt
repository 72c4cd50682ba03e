/*
 * Shows a Status on screen: an icon, a title, an optional text and one button that runs the
 * status's action when clicked. The status and the close callback are set only through create and
 * kept in plain fields, not in arguments. A fragment the system makes again on its own therefore
 * has no status and shows the bare layout. onClose runs when the fragment is destroyed while it is
 * being removed.
 */
package com.vk.superapp.vkpay.checkout.feature.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.vk.superapp.vkpay.checkout.R

/** Shows how a payment ended, with one button. */
internal class StatusFragment : Fragment() {

    private var status: Status? = null
    private var onClose: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.vk_pay_checkout_status, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no status, as when the fragment was not made through create, the layout stays as
        // inflated.
        val status = status ?: return
        val icon = view.findViewById<ImageView>(R.id.vk_pay_checkout_status_icon)
        status.state.icon?.let { icon.setImageResource(it.icon) }
        // The icon is hidden when the state has none, as with ErrorState and SuccessState.
        icon.isVisible = status.state.icon != null
        view.findViewById<TextView>(R.id.vk_pay_checkout_status_title).text = status.state.title
        view.findViewById<TextView>(R.id.vk_pay_checkout_status_text).apply {
            text = status.state.text
            // The text is hidden when it is null or empty.
            isVisible = !status.state.text.isNullOrEmpty()
        }
        view.findViewById<TextView>(R.id.vk_pay_checkout_status_button).apply {
            text = status.action.title
            setOnClickListener { status.action.action() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checking isRemoving means onClose runs only when the fragment is being removed, not when
        // it is destroyed for any other reason.
        if (isRemoving) onClose()
    }

    companion object {
        const val TAG = "status"

        fun create(status: Status, onClose: () -> Unit) = StatusFragment().also {
            it.status = status
            it.onClose = onClose
        }
    }
}
