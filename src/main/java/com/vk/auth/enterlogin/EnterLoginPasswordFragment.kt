/*
 * Builds the login and password form in code and forwards edits and clicks to
 * EnterLoginPasswordPresenter, which answers through lockLoginButton and the base screen's
 * methods. The arguments from createArgs supply the starting login and whether the sign-up button
 * shows. The Facebook button shows only when the presenter reports it available for this context.
 */
package com.vk.auth.enterlogin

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

/** The sign-in's login and password screen: log in, forgot password, sign up (when offered), Facebook (when set up). */
class EnterLoginPasswordFragment : BaseAuthFragment<EnterLoginPasswordPresenter>(), EnterLoginPasswordView {

    private lateinit var loginView: EditText
    private lateinit var passwordView: EditText
    private lateinit var loginButton: Button

    /**
     * A missing login argument becomes an empty string rather than null.
     */
    override fun createPresenter() = EnterLoginPasswordPresenter(requireArguments().getString("login").orEmpty())

    override fun attachView() = presenter.attachView(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        fun field(id: Int, hint: Int, type: Int) = EditText(context).apply {
            this.id = id
            setHint(hint)
            inputType = type
        }
        loginView = field(R.id.auth_screens_login, R.string.auth_screens_login, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        passwordView = field(R.id.auth_screens_password, R.string.auth_screens_password, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        // The prefill happens before the watchers are added on the next line, so it does not call
        // onLoginChanged; the presenter already received the same login through its constructor.
        loginView.setText(requireArguments().getString("login"))
        // Each field's watcher sends both current texts, so the presenter always receives the
        // pair, whichever field changed.
        for (it in listOf(loginView, passwordView)) it.onTextChanged { presenter.onLoginChanged(loginView.text.toString(), passwordView.text.toString()) }
        errorView = TextView(context)
        loginButton = Button(context).apply {
            setText(R.string.auth_screens_log_in)
            setOnClickListener { presenter.onLoginClick() }
        }
        // Hidden buttons use GONE, so they take no room in the vertical list.
        fun button(text: Int, shown: Boolean, onClick: () -> Unit) = Button(context).apply {
            setText(text)
            visibility = if (shown) View.VISIBLE else View.GONE
            setOnClickListener { onClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.auth_screens_login_title) })
            addView(loginView)
            addView(passwordView)
            addView(errorView)
            addView(loginButton)
            addView(button(R.string.auth_screens_forgot, true) { presenter.onForgetPasswordClick() })
            addView(button(R.string.auth_screens_sign_up, requireArguments().getBoolean("isRegistrationAvailable")) { presenter.onSignUpClick() })
            // The Facebook click passes this fragment itself to the presenter.
            addView(button(R.string.auth_screens_facebook, presenter.isFBAuthAvailable(context)) { presenter.onFBLoginClick(this@EnterLoginPasswordFragment) })
        }
    }

    override fun lockLoginButton(lock: Boolean) {
        loginButton.isEnabled = !lock
    }

    /**
     * Progress locks only the two fields and the login button; the forgot-password, sign-up and
     * Facebook buttons stay enabled.
     */
    override fun setUiLocked(lock: Boolean) {
        loginView.isEnabled = !lock
        passwordView.isEnabled = !lock
        loginButton.isEnabled = !lock
    }

    companion object {
        fun createArgs(isRegistrationAvailable: Boolean, login: String) = Bundle().apply {
            putBoolean("isRegistrationAvailable", isRegistrationAvailable)
            putString("login", login)
        }
    }
}
