package com.vk.auth.verification.libverify

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthLib
import com.vk.auth.main.LibverifyListener
import com.vk.auth.validation.VkPhoneValidationCompleteResult
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The libverify code check: libverify sends the code to [phone] for the VK phone check [validationSid];
 * the code the user enters is checked by libverify, and the proof it gives ends the phone check.
 */
internal class LibverifyPresenter(
    private val codeState: CodeState,
    savedInstanceState: Bundle?,
    private val info: CheckPresenterInfo,
    private val phone: String,
    private val validationSid: String,
) : LibverifyCheckContract.LibverifyPresenter {

    private val context = AuthLibBridge.getAppContext()
    private val controller = ServerLibverifyController(context, validationSid)
    private var view: LibverifyCheckContract.LibverifyView? = null
    private var codeChanges: Disposable? = null
    private var code = ""
    private var started = savedInstanceState != null

    private val listener = object : LibverifyListener {
        override fun onCompleted(sid: String, sessionId: String, token: String) {
            controller.onConfirmed()
            view?.showProgress(false)
            AuthLib.forEachCallback { it.onPhoneValidationCompleted(VkPhoneValidationCompleteResult.Internal(sid, token)) }
        }

        override fun onError(error: String) {
            view?.showProgress(false)
            view?.showErrorMessage(context.getString(if (error == "incorrect_code") R.string.vk_auth_check_wrong_code else R.string.vk_auth_check_failed))
        }
    }

    override fun attachView(view: LibverifyCheckContract.LibverifyView) {
        this.view = view
        controller.setListener(listener)
        view.showByCodeState(codeState)
        codeChanges = view.codeChangeEvents().subscribe {
            code = it.text.toString()
            if (controller.isValidSmsCode(code)) view.unlockContinueButton()
        }
        if (started) return
        started = true
        val missing = AuthLibBridge.signUpModel.libverifyInfo.permissionsToRequest
            .filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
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
        view = null
    }

    override fun onDestroy() {
        controller.onCancel()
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
