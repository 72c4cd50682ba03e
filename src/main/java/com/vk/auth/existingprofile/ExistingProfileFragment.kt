/*
 * Builds, in code, the screen shown when the sign-up's phone already has a profile, from the
 * arguments that createArgs packs: the phone, the profile's full name and whether a password is
 * asked. Log in sends the password field's text to ExistingProfilePresenter, and Not me sends the
 * sign-up on. The presenter answers through the AuthView calls for locking, progress, dialogs and
 * errors. The presenter is made in onCreate, attached in onViewCreated, detached in onDestroyView
 * and ended in onDestroy.
 */
package com.vk.auth.existingprofile

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.vk.auth.base.AuthView
import com.vk.auth.common.R
import com.vk.auth.utils.VkPhoneFormatUtils
import com.vk.core.extensions.setGone
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo

/** Shown when the phone the sign-up checked already has a VK profile: its name, "Log in" and "Not me". */
class ExistingProfileFragment : Fragment(), AuthView {

    private lateinit var presenter: ExistingProfilePresenter
    private lateinit var passwordView: EditText
    private lateinit var errorView: TextView
    /**
     * The buttons are kept in a list so setUiLocked can toggle all of them at once.
     */
    private val buttons = mutableListOf<Button>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // The phone must be present, and a missing one fails on the non-null assertion.
        presenter = ExistingProfilePresenter(args.getString("phone")!!, args.getBoolean("askPassword"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        passwordView = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setHint(R.string.vk_auth_existing_profile_password)
            // Without a password ask the field is hidden, and Log in sends its empty text, which
            // the presenter doesn't use in that mode.
            if (!args.getBoolean("askPassword")) setGone()
        }
        errorView = TextView(context)
        // The list is cleared first because onCreateView runs again for a recreated view, and the
        // old buttons would otherwise stay in it.
        buttons.clear()
        buttons += Button(context).apply {
            setText(R.string.vk_auth_existing_profile_log_in)
            setOnClickListener { presenter.onLogInClick(passwordView.text.toString()) }
        }
        buttons += Button(context).apply {
            setText(R.string.vk_auth_existing_profile_not_me)
            setOnClickListener { presenter.onNotMeClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.vk_auth_existing_profile_title) })
            addView(TextView(context).apply { text = args.getString("fullName") })
            // The phone is formatted here for display only; the presenter keeps the raw phone.
            addView(TextView(context).apply { text = VkPhoneFormatUtils.formatPhone(context, args.getString("phone")!!) })
            addView(passwordView)
            addView(errorView)
            buttons.forEach(::addView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun setUiLocked(lock: Boolean) {
        passwordView.isEnabled = !lock
        buttons.forEach { it.isEnabled = !lock }
    }

    override fun showProgress(active: Boolean) = setUiLocked(active)

    override fun showDialog(
        title: String, message: String, positiveText: String, positiveCallback: (() -> Unit)?,
        negativeText: String?, negativeCallback: (() -> Unit)?, isCancelable: Boolean, cancelCallback: (() -> Unit)?
    ) {
        // The negative button appears only when its text is given, and the cancel callback fires
        // on back or an outside tap when the dialog is cancelable.
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setCancelable(isCancelable)
            .setPositiveButton(positiveText) { _, _ -> positiveCallback?.invoke() }
            .apply { if (negativeText != null) setNegativeButton(negativeText) { _, _ -> negativeCallback?.invoke() } }
            .setOnCancelListener { cancelCallback?.invoke() }
            .show()
    }

    override fun showErrorMessage(message: String) {
        errorView.text = message
    }

    override fun showErrorToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * The keys written here are the ones that onCreate and onCreateView read back.
         */
        fun createArgs(phone: String, authProfileInfo: VkAuthProfileInfo, askPassword: Boolean) = Bundle().apply {
            putString("phone", phone)
            putString("fullName", authProfileInfo.fullName)
            putString("avatarUrl", authProfileInfo.avatarUrl)
            putBoolean("askPassword", askPassword)
        }
    }
}
