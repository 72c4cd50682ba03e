/*
 * Shows the ask-password field and implements its view. onViewCreated builds a
 * VkAskPasswordPresenter with the token and hash from the arguments and the host activity as
 * router, wires the three buttons to it and attaches it. onDestroyView detaches and drops it. The
 * presenter shows progress and errors through the four view methods.
 */
package com.vk.auth.ui.askpassword

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.vk.auth.client.R

/** The password field of an ask-password screen; its host activity is the screen's router. */
class VkAskPasswordBottomSheetFragment : Fragment(R.layout.vk_ask_password_fragment), VkAskPasswordView {

    private var presenter: VkAskPasswordPresenter? = null
    private lateinit var error: TextView
    private lateinit var progress: View
    private lateinit var continueButton: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        error = view.findViewById(R.id.vk_ask_password_error)
        progress = view.findViewById(R.id.vk_ask_password_progress)
        continueButton = view.findViewById(R.id.vk_ask_password_continue)
        val args = requireArguments()
        // The cast throws ClassCastException unless the host activity implements the router, as
        // VkAskPasswordActivity does.
        val presenter = VkAskPasswordPresenter(requireContext(), this, requireActivity() as VkAskPasswordContract.Router)
        presenter.partialToken = args.getString(KEY_TOKEN)!!
        presenter.extendHash = args.getString(KEY_HASH)!!
        this.presenter = presenter
        val password = view.findViewById<EditText>(R.id.vk_ask_password_input)
        // The text is read at tap time, so the presenter gets what was typed last.
        continueButton.setOnClickListener { presenter.onPasswordEntered(password.text.toString()) }
        view.findViewById<View>(R.id.vk_ask_password_forgot).setOnClickListener { presenter.onForgotPassword() }
        view.findViewById<View>(R.id.vk_ask_password_not_my_account).setOnClickListener { presenter.onNotMyAccountClick() }
        presenter.onAttach()
    }

    /**
     * The presenter lives only as long as the view: it is detached and dropped here, and the next
     * onViewCreated makes a fresh one.
     */
    override fun onDestroyView() {
        presenter?.onDetach()
        presenter = null
        super.onDestroyView()
    }

    /**
     * Continue stays disabled while progress shows, so no second password is sent meanwhile;
     * hideProgress enables it again.
     */
    override fun showProgress() {
        progress.visibility = View.VISIBLE
        continueButton.isEnabled = false
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
        continueButton.isEnabled = true
    }

    override fun showError(error: String) {
        this.error.text = error
        this.error.visibility = View.VISIBLE
    }

    override fun hideError() {
        error.visibility = View.GONE
    }

    companion object {
        private const val KEY_TOKEN = "partialToken"
        private const val KEY_HASH = "extendHash"

        fun createArgs(partialToken: String, extendHash: String): Bundle =
            bundleOf(KEY_TOKEN to partialToken, KEY_HASH to extendHash)
    }
}
