/*
 * Builds the code check screen in code and passes its clicks and text changes to a presenter that
 * each subclass creates and attaches. onCreate reads the createBundle arguments before
 * createPresenter runs, so a subclass can build its presenter from phoneFormatted, validationSid,
 * codeLength and initialCodeState. The view is attached in onViewCreated and detached in
 * onDestroyView, while the presenter's onDestroy comes with the fragment's, so one presenter can
 * serve a recreated view. The presenter drives the screen back through the CheckView methods:
 * code-state hints, Continue, input locking, dialogs, errors and toasts.
 */
package com.vk.auth.verification.base

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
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
import com.vk.rx.TextViewTextChangeEvent
import io.reactivex.rxjava3.core.Observable

/**
 * A code check screen: the phone the code went to, the code field, Continue and "send again".
 * Subclasses name the presenter and attach themselves to it.
 */
internal abstract class BaseCheckFragment<P : CheckContract.CheckPresenter<*>> : Fragment(), CheckContract.CheckView {

    protected lateinit var presenter: P
    protected lateinit var phoneFormatted: String
    protected lateinit var validationSid: String
    protected lateinit var initialCodeState: CodeState
    protected var codeLength: Int = 0

    private lateinit var codeView: EditText
    private lateinit var continueButton: Button
    private lateinit var errorView: TextView

    abstract fun attachView()

    abstract fun createPresenter(savedInstanceState: Bundle?): P

    /**
     * Reads the keys createBundle writes; both strings must be present or the !! throws, and a
     * missing codeLength reads as 0. In this class the first state is an SMS wait of DEFAULT_DELAY
     * starting now; a subclass can override this to read more.
     */
    protected open fun extractArguments() {
        val args = requireArguments()
        phoneFormatted = args.getString("phoneFormatted")!!
        validationSid = args.getString("validationSid")!!
        codeLength = args.getInt("codeLength")
        initialCodeState = CodeState.SmsWait(System.currentTimeMillis(), CodeState.DEFAULT_DELAY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractArguments()
        presenter = createPresenter(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        codeView = EditText(context).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        continueButton = Button(context).apply {
            setText(R.string.vk_auth_check_continue)
            // Continue starts disabled; in this class only unlockContinueButton or
            // setUiLocked(false) enables it.
            isEnabled = false
            setOnClickListener { presenter.onContinueClick() }
        }
        errorView = TextView(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = getString(R.string.vk_auth_check_code_sent, phoneFormatted) })
            addView(codeView)
            addView(errorView)
            addView(continueButton)
            addView(Button(context).apply {
                setText(R.string.vk_auth_check_resend)
                setOnClickListener { presenter.onResendClick() }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachView()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showCodeKeyboard() {
        codeView.requestFocus()
    }

    override fun unlockContinueButton() {
        continueButton.isEnabled = true
    }

    override fun showByCodeState(codeState: CodeState) {
        // A reset call gets no hint; otherwise the hint has one 0 per code digit and at least one,
        // so codeLength 4 gives 0000 and codeLength 0 gives 0.
        codeView.hint = if (codeState is CodeState.CallResetWait) "" else "0".repeat(codeLength.coerceAtLeast(1))
    }

    override fun setCode(code: String) {
        codeView.setText(code)
    }

    /**
     * Emits the field's whole text after each change made after subscribing; disposing the
     * subscription removes the watcher, so each attach's subscription must be disposed on detach
     * or watchers pile up on the field.
     */
    override fun codeChangeEvents(): Observable<TextViewTextChangeEvent> = Observable.create { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) = emitter.onNext(TextViewTextChangeEvent(codeView, s.toString()))
        }
        codeView.addTextChangedListener(watcher)
        emitter.setCancellable { codeView.removeTextChangedListener(watcher) }
    }

    /**
     * Locking disables the field and Continue together; unlocking enables Continue even when the
     * entered code is not yet complete.
     */
    override fun setUiLocked(lock: Boolean) {
        codeView.isEnabled = !lock
        continueButton.isEnabled = !lock
    }

    /**
     * Progress shows only as locked input, so ending progress also enables Continue.
     */
    override fun showProgress(active: Boolean) = setUiLocked(active)

    override fun showDialog(
        title: String, message: String, positiveText: String, positiveCallback: (() -> Unit)?,
        negativeText: String?, negativeCallback: (() -> Unit)?, isCancelable: Boolean, cancelCallback: (() -> Unit)?
    ) {
        // The negative button is added only when its text is given; a cancel by back press or
        // outside touch calls cancelCallback, not negativeCallback.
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
         * fill runs after the four common keys, so extra keys such as useLoginInRestore go in last
         * and could overwrite a common one.
         */
        fun createBundle(
            phoneFormatted: String,
            validationSid: String,
            presenterInfo: CheckPresenterInfo,
            codeLength: Int,
            fill: Bundle.() -> Unit
        ): Bundle = Bundle().apply {
            putString("phoneFormatted", phoneFormatted)
            putString("validationSid", validationSid)
            putParcelable("presenterInfo", presenterInfo)
            putInt("codeLength", codeLength)
            fill()
        }
    }
}
