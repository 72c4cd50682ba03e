package ru.pelraro.ui.portal

import android.content.Intent
import android.widget.Toast
import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.Permission
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.ui.AnalyticActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.VitalPermissionsActivity
import ru.pelraro.ui.base.ErrorResolver

/**
 * The portal's answers to what keeps the mail app from the mailbox: the folder password dialog, the
 * vital permissions screen, the start screen when no account is signed in, a message otherwise.
 */
class ErrorResolverImpl(private val activity: AnalyticActivity) : ErrorResolver {

    override fun onFolderLoginCancelled(folder: MailBoxFolder) {
        CommonDataManager.from(activity.applicationContext).setCurrentFolderId(0L)
    }

    override fun requestFolderLogin(folder: MailBoxFolder?) {
        folder ?: return
        FolderLoginDialog.create(folder).show(activity.supportFragmentManager, FolderLoginDialog.TAG)
    }

    override fun onPermissionsRequired(requiredPermissions: List<Permission>?) {
        activity.startForResult(Intent(activity, VitalPermissionsActivity::class.java), RequestCode.GET_BASE_PERMISSIONS)
    }

    override fun onAuthorizationRequired() {
        activity.startActivity(SplashScreenActivity.createIntent(activity))
        activity.finish()
    }

    override fun onAccessDenied() {
        Toast.makeText(activity, R.string.portalhost_access_denied, Toast.LENGTH_SHORT).show()
    }
}
