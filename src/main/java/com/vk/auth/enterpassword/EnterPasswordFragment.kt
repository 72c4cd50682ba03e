/*
 * Builds the password step in code: two password fields whose edits both send the pair of texts to
 * EnterPasswordPresenter, an inline error, and Continue, which the presenter locks through
 * lockContinueButton.
 */
package com.vk.auth.enterpassword

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.auth.base.BaseAuthFragment
import com.vk.auth.common.R

/** The sign-up's password screen: the password, its repeat and Continue. */
class EnterPasswordFragment : BaseAuthFragment<EnterPasswordPresenter>(), EnterPasswordView {

    private lateinit var passwordView: EditText
    private lateinit var repeatView: EditText
    private lateinit var continueButton: Button

    override fun createPresenter() = EnterPasswordPresenter()

    override fun attachView() = presenter.attachView(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        fun field(id: Int, hint: Int) = EditText(context).apply {
            this.id = id
            setHint(hint)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Each watcher sends both texts, so the presenter can compare password and repeat
            // whichever one changed; the lateinit fields are read only on edits, after both are
            // assigned.
            onTextChanged { presenter.onPasswordChanged(passwordView.text.toString(), repeatView.text.toString()) }
        }
        passwordView = field(R.id.auth_screens_password, R.string.auth_screens_password)
        repeatView = field(R.id.auth_screens_password_repeat, R.string.auth_screens_password_repeat)
        // Assigns the base class's errorView, which showErrorMessage writes to; it has to be set
        // before any error arrives.
        errorView = TextView(context)
        continueButton = Button(context).apply {
            setText(R.string.auth_screens_continue)
            setOnClickListener { presenter.onContinueClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.auth_screens_password_title) })
            addView(passwordView)
            addView(repeatView)
            addView(errorView)
            addView(continueButton)
        }
    }

    override fun lockContinueButton(lock: Boolean) {
        continueButton.isEnabled = !lock
    }

    /**
     * Progress disables both fields and Continue together.
     */
    override fun setUiLocked(lock: Boolean) {
        passwordView.isEnabled = !lock
        repeatView.isEnabled = !lock
        continueButton.isEnabled = !lock
    }
}
