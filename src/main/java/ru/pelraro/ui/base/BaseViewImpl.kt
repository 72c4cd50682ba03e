package ru.pelraro.ui.base

import android.app.Activity
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.AccessCallBack
import ru.pelraro.logic.content.CompositeAccessProcessor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.FolderAccessCheckerImpl

/**
 * The screen side of its access checks: a denial asks for sign-in when no account is signed in,
 * else it is reported as no access; a cancelled check closes nothing.
 */
class BaseViewImpl(
    private val activity: Activity,
    private val processor: CompositeAccessProcessor,
    private val dataManager: CommonDataManager,
    private val errorResolver: ErrorResolver
) : AccessCallBack {

    override fun onAccessed() {}

    override fun onAccessDenied() {
        if (activity.isFinishing) return
        if (dataManager.activeLogin == null) {
            errorResolver.onAuthorizationRequired()
        } else {
            errorResolver.onAccessDenied()
        }
    }

    override fun onCancelled(): Boolean = true

    /**
     * Opens the folder once access is granted. A folder behind a password not yet given is not opened:
     * the check ends and the password is asked for (the folder is selected again once it is given).
     */
    fun openFolder(folder: MailBoxFolder, callBack: AccessCallBack) {
        if (!FolderAccessCheckerImpl(activity).isFolderAccessible(folder.id)) {
            callBack.onCancelled()
            errorResolver.requestFolderLogin(folder)
            return
        }
        dataManager.setCurrentFolderId(folder.id)
        callBack.onAccessed()
    }

    /** The PIN was not entered: the screen closes. */
    fun onPinDenied() {
        processor.removeAll()
        activity.finish()
    }
}
