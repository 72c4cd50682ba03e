package ru.pelraro.ui.base

import android.app.Activity
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.AccessHandler
import ru.pelraro.logic.content.AccessTask
import ru.pelraro.logic.content.CompositeAccessProcessor
import ru.pelraro.logic.content.ContentInteractor
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * Joins a screen to its retained access processor: the checks run while the screen is resumed,
 * their outcomes reach the screen's view, and the results of the permission and PIN screens run
 * the waiting checks again or give up.
 */
class AccessProcessorDelegate(
    private val processor: CompositeAccessProcessor,
    private val accessor: InteractorAccessor,
    private val baseView: BaseViewImpl
) : AccessHandler {

    init {
        processor.setListener(baseView)
    }

    fun getAccessHandler(): AccessHandler = this

    fun getContentInteractor(): ContentInteractor = processor

    fun getInteractorAccessor(): InteractorAccessor = accessor

    fun release() {
        processor.setListener(null)
    }

    fun onFolderSelected(folder: MailBoxFolder?) {
        folder ?: return
        processor.requestAccess(object : AccessTask {
            override fun access(callBack: AccessCallBack) {
                baseView.openFolder(folder, callBack)
            }
        })
    }

    fun onPermissionsResult(granted: Boolean) {
        if (granted) {
            runPendingChecks()
        } else {
            baseView.onAccessDenied()
        }
    }

    fun onPinValidationResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            runPendingChecks()
        } else {
            baseView.onPinDenied()
        }
    }

    fun resetChecks() {
        processor.reset()
    }

    fun runPendingChecks() {
        processor.runPending()
    }

    override fun retryChecks() {
        processor.runPending()
    }

    override fun isAccessGranted(): Boolean = processor.isAccessGranted
}
