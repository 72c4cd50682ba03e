/*
 * Runs one external OAuth flow inside an Activity: startForService packs the service, optional
 * silent-auth info and extra args into an Intent under keys that extractIntentData reads back.
 * extractIntentData must run before onCreateInternal, which needs the service to build the
 * presenter and attach this object as its view; openFirstScreen, onActivityResult and onDestroy
 * all go through that presenter. As the view it shows error dialogs and toasts, ignores lock and
 * progress requests, and finishes the activity when a flow can't continue.
 */
package com.vk.auth.oauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.vk.auth.base.AuthView
import com.vk.auth.main.AuthConfig
import com.vk.core.dialogs.alert.base.VkBaseAlertDialog
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.core.utils.WebLogger
import com.vk.superapp.utils.styledSak

class VkOauthActivityDelegate(
    private val activity: Activity,
    private val oAuthManager: VkOAuthManager,
    private val externalAuthListener: (SilentAuthInfo) -> Unit
) : AuthView {
    private var oauthService: VkOAuthService? = null
    private var silentAuthInfo: SilentAuthInfo? = null
    private var extraArgs: Bundle? = null
    private lateinit var presenter: VkOAuthServicePresenter

    fun extractIntentData(intent: Intent?) {
        // A missing intent, a missing extra or an extra of another type makes the cast throw, so
        // the service becomes null and the activity is finished below.
        oauthService = try {
            intent?.getSerializableExtra("oauthService") as VkOAuthService
        } catch (e: Exception) {
            null
        }
        silentAuthInfo = intent?.getParcelableExtra("extrasBundle")
        extraArgs = intent?.getParcelableExtra("extraArgs")
        if (oauthService == null) {
            WebLogger.e("Unsupported OAuth service")
            activity.finish()
        }
    }

    fun checkContinueWithIntent(): Boolean {
        // The VK service can only continue when a url was passed in the extra args
        val isContainsUrl = extraArgs?.containsKey("vk_url") ?: false
        // Non-VK services pass on the service alone; VK yields false when extraArgs is null or has
        // no "vk_url", and no service at all always yields false.
        return oauthService != null && (oauthService != VkOAuthService.VK || isContainsUrl)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the presenter reports the result as not handled (false), the activity is finished.
        val result = presenter.onActivityResult(requestCode, resultCode, data)
        if (!result) {
            activity.finish()
        }
    }

    fun onAuthLibInited(authConfig: AuthConfig, savedInstanceState: Bundle?) {
        authConfig.dataHolder.externalOauthService = oauthService?.serviceName
    }

    fun onCreateInternal(savedInstanceState: Bundle?) {
        // The !! throws if extractIntentData left the service null, so this must follow an
        // extractIntentData call that found a service.
        presenter = VkOAuthServicePresenter(oauthService!!, oAuthManager, externalAuthListener)
        presenter.attachView(this)
    }

    fun onDestroy() {
        presenter.onDestroy()
        presenter.detachView()
    }

    fun openFirstScreen() {
        // Silent-auth info takes priority: when present, the silent flow runs and extraArgs are
        // ignored; otherwise the regular flow gets extraArgs, which may be null.
        silentAuthInfo?.let {
            presenter.onOpenOAuthSilentFlow(activity, it)
        } ?: presenter.onOpenOAuthFlow(activity, extraArgs)
    }

    override fun setUiLocked(lock: Boolean) = Unit

    override fun showProgress(active: Boolean) = Unit

    override fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        positiveCallback: (() -> Unit)?,
        negativeText: String?,
        negativeCallback: (() -> Unit)?,
        isCancelable: Boolean,
        cancelCallback: (() -> Unit)?
    ) {
        VkBaseAlertDialog.Builder(activity.styledSak())
            .setCancelable(isCancelable)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> positiveCallback?.invoke() }
            .setOnCancelListener { cancelCallback?.invoke() }
            .apply {
                // The negative button is added only when its text is given; the positive, negative
                // and cancel callbacks are optional and skipped when null.
                if (negativeText != null) {
                    setNegativeButton(negativeText) { _, _ -> negativeCallback?.invoke() }
                }
            }.show()
    }

    override fun showErrorMessage(message: String) {
        // Both pressing OK and cancelling the dialog finish the activity, so an error message
        // always ends the flow.
        showDialog(
            title = activity.getString(R.string.vk_auth_error),
            message = message,
            positiveText = activity.getString(R.string.ok),
            positiveCallback = { activity.finish() },
            negativeText = null,
            negativeCallback = null,
            isCancelable = true,
            cancelCallback = { activity.finish() }
        )
    }

    override fun showErrorToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun <T : Activity> startForService(
            context: Context,
            oAuthService: VkOAuthService,
            silentAuthInfo: SilentAuthInfo?,
            args: Bundle?,
            oAuthActivityClass: Class<T>
        ) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
            // application context.
            context.startActivity(
                Intent(context, oAuthActivityClass)
                    .putExtra("oauthService", oAuthService)
                    .putExtra("extrasBundle", silentAuthInfo)
                    .putExtra("extraArgs", args)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
