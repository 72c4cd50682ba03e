/*
 * Builds the phone screen in code and relays its input to an EnterPhonePresenter, which onCreate
 * makes from the "presenterInfo" argument that createArgs packs. Each text edit goes to the
 * presenter, which answers through the EnterPhoneView calls that set the country line, the field
 * text and the button lock. The presenter is attached in onViewCreated and detached in
 * onDestroyView, while onDestroy ends it, so it outlives a recreated view. A number picked from
 * the device's selector arrives through the selector's callback or through onActivityResult, and
 * both paths end in onPhoneSelected.
 */
package com.vk.auth.enterphone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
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
import com.vk.auth.common.R
import com.vk.auth.enterphone.choosecountry.Country
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.TermsTextDelegate
import com.vk.auth.main.VkPhoneSelectorManager
import com.vk.core.extensions.setGone
import com.vk.registration.funnels.TrackingFieldsProvider
import com.vk.stat.scheme.SchemeStat

/** The sign-up's phone screen: the country, the phone, Continue and the terms under it, over [EnterPhonePresenter]. */
class EnterPhoneFragment : Fragment(), EnterPhoneView, TrackingFieldsProvider {

    private lateinit var presenter: EnterPhonePresenter
    private var phoneSelector: VkPhoneSelectorManager? = null
    private lateinit var countryView: TextView
    private lateinit var phoneView: EditText
    private lateinit var errorView: TextView
    private lateinit var continueButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument must be present: a fragment made without createArgs crashes here on the
        // non-null assertion.
        presenter = EnterPhonePresenter(requireArguments().getParcelable("presenterInfo")!!)
        // The selector is held as nullable, so every use below is a safe call, and without a
        // selector the offer of the device's numbers is skipped.
        phoneSelector = AuthLibBridge.uiManager.createPhoneSelectorManager(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        countryView = TextView(context)
        // Some hosts hide the country line; the presenter still sets its text, but the text isn't
        // shown.
        if (AuthLibBridge.uiManager.hideCountryFieldOnEnterPhone()) countryView.setGone()
        phoneView = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setHint(R.string.vk_auth_phone_hint)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                // Every edit reaches the presenter, including the one that showPhone causes
                // through setText, and the presenter keeps the text and locks or unlocks Continue.
                override fun afterTextChanged(s: Editable) = presenter.onPhoneChanged(s.toString())
            })
        }
        errorView = TextView(context)
        continueButton = Button(context).apply {
            setText(R.string.vk_auth_phone_continue)
            setOnClickListener { presenter.onContinueClick() }
        }
        val terms = TextView(context).apply {
            // The terms text is built from the button's label, so the button must be set up before
            // this line.
            text = Html.fromHtml(TermsTextDelegate.forEnterPhone().createTermsText(context, continueButton.text.toString()), Html.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.vk_auth_phone_title) })
            addView(TextView(context).apply { setText(R.string.vk_auth_phone_subtitle) })
            addView(countryView)
            addView(phoneView)
            addView(errorView)
            addView(continueButton)
            addView(terms)
        }
    }

    /** The sign-up funnel's step on from this screen takes the typed phone. */
    override fun actualFields() = listOf(SchemeStat.RegistrationFieldItem(SchemeStat.RegistrationFieldItem.Name.PHONE_NUMBER, phoneView.text.toString()))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching makes the presenter push the country, the phone and the lock state, so the
        // fields are refilled each time the view is made.
        presenter.attachView(this)
        // the device's numbers are offered once, when the screen first opens with no number
        if (savedInstanceState == null && phoneView.text.isEmpty()) phoneSelector?.showPhoneSelector(REQUEST_PHONE) { presenter.onPhoneSelected(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for REQUEST_PHONE with data is taken, and a null extraction is
        // ignored. Anything else goes to the base class, so other requests still reach their
        // handlers.
        if (requestCode == REQUEST_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            phoneSelector?.extractPhoneFromActivityResult(data)?.let(presenter::onPhoneSelected)
        } else {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showCountry(country: Country) {
        countryView.text = getString(R.string.vk_auth_phone_country, country.name, country.phoneCode)
    }

    override fun showPhone(phoneWithoutCode: String) {
        phoneView.setText(phoneWithoutCode)
    }

    override fun lockContinueButton(lock: Boolean) {
        continueButton.isEnabled = !lock
    }

    override fun setUiLocked(lock: Boolean) {
        phoneView.isEnabled = !lock
        continueButton.isEnabled = !lock
    }

    /**
     * Progress reuses the lock, so a running request disables both the field and Continue.
     */
    override fun showProgress(active: Boolean) = setUiLocked(active)

    override fun showDialog(
        title: String, message: String, positiveText: String, positiveCallback: (() -> Unit)?,
        negativeText: String?, negativeCallback: (() -> Unit)?, isCancelable: Boolean, cancelCallback: (() -> Unit)?
    ) {
        // The negative button is added only when its text is given. The cancel callback fires only
        // when the dialog is cancelable and is dismissed by back or an outside tap.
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
         * Request code that ties the selector's activity result to onActivityResult.
         */
        private const val REQUEST_PHONE = 13700

        /**
         * Packs the presenter's info under the key that onCreate reads back.
         */
        fun createArgs(presenterInfo: EnterPhonePresenterInfo) = Bundle().apply {
            putParcelable("presenterInfo", presenterInfo)
        }
    }
}
