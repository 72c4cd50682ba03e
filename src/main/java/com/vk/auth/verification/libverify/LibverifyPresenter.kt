/*
 * Runs a code check through a ServerLibverifyController bound to validationSid: start has the code
 * sent to phone, the entered code goes to the controller, and its listener confirms the phone with
 * the token and session it reports. attachView sets the listener and the code subscription on each
 * attach, but starts the controller at most once per presenter, and never for a presenter rebuilt
 * from saved state. Before starting, it requests any permissions in libverifyInfo that are not
 * granted, and either answer to that dialog starts the check. detachView removes the listener, and
 * onDestroy cancels the controller.
 */
package com.vk.auth.verification.libverify

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.vk.auth.common.R
import com.vk.auth.main.LibverifyListener
import com.vk.auth.verification.base.BaseCheckPresenter
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The libverify code check: libverify sends the code to [phone] for the VK phone check [validationSid];
 * the code the user enters is checked by libverify, and the proof it gives confirms the phone, the check
 * going on as [BaseCheckPresenter] tells.
 */
internal class LibverifyPresenter(
    private val codeState: CodeState,
    savedInstanceState: Bundle?,
    info: CheckPresenterInfo,
    private val phone: String,
    validationSid: String,
) : BaseCheckPresenter<LibverifyCheckContract.LibverifyView>(info, validationSid), LibverifyCheckContract.LibverifyPresenter {

    private val controller = ServerLibverifyController(appContext, validationSid)
    private var codeChanges: Disposable? = null
    private var code = ""
    /**
     * A presenter created from saved state treats the check as already started, so it does not
     * have a new code sent.
     */
    private var started = savedInstanceState != null

    private val listener = object : LibverifyListener {
        override fun onCompleted(sid: String, sessionId: String, token: String) {
            controller.onConfirmed()
            view?.showProgress(false)
            confirmPhone(null, token, sessionId)
        }

        override fun onError(error: String) {
            view?.showProgress(false)
            // The error incorrect_code gives the wrong-code message; any other error gives the
            // general failure message.
            view?.showErrorMessage(getString(if (error == "incorrect_code") R.string.vk_auth_check_wrong_code else R.string.vk_auth_check_failed))
        }
    }

    override fun attachView(view: LibverifyCheckContract.LibverifyView) {
        super.attachView(view)
        controller.setListener(listener)
        view.showByCodeState(codeState)
        codeChanges = view.codeChangeEvents().subscribe {
            code = it.text.toString()
            if (controller.isValidSmsCode(code)) view.unlockContinueButton()
        }
        if (started) return
        started = true
        val missing = signUpModel.libverifyInfo.permissionsToRequest
            .filter { ContextCompat.checkSelfPermission(appContext, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) start()
        else view.showRequestPhonePermissionsDialog(missing.toTypedArray(), ::start, ::start)
    }

    private fun start() {
        controller.onStart(phone)
        view?.showCodeKeyboard()
    }

    override fun detachView() {
        codeChanges?.dispose()
        controller.setListener(null)
        super.detachView()
    }

    override fun onDestroy() {
        controller.onCancel()
        super.onDestroy()
    }

    override fun onContinueClick() {
        view?.showProgress(true)
        controller.onEnterSmsCode(code)
    }

    override fun onResendClick() {
        controller.onResendSms()
    }

    override fun onRestoreClicked(login: String) = Unit
}
