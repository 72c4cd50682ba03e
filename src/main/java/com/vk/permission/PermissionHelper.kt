/*
 * Both entry points go through request, which finds the permissions not yet granted and answers at
 * once when it can; otherwise it shows the rationale dialog or goes straight to launch. launch
 * registers a one-time result callback under a fresh key and asks the system for the missing
 * permissions; its result re-checks the whole set and may open the settings dialog before
 * reporting the denial.
 */
package com.vk.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.my.mail.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions and ends each request in exactly one callback: granted, or denied
 * with the permissions still missing. Where the system shows a rationale, the rationale text comes
 * first; where it will no longer ask, the settings text offers the app's settings page.
 */
object PermissionHelper {

    /**
     * Numbers the registry keys, so two requests on one activity never share a key.
     */
    private val requestKeys = AtomicInteger()

    @JvmStatic
    fun checkAndRequestPermissionsWithCallback(
        activity: Activity?,
        permissions: Array<String>,
        @StringRes rationaleText: Int,
        @StringRes rationaleSettingsText: Int,
        onGranted: () -> Unit,
        onDenied: (List<String>) -> Unit
    ) {
        request(activity, rationaleText, PermissionCallbacks(permissions, onGranted, onDenied, rationaleSettingsText))
    }

    @JvmStatic
    fun checkAndRequestPermissionsWithCallbackWithoutRationale(
        activity: Activity,
        permissions: Array<String>,
        @StringRes rationaleSettingsText: Int,
        onGranted: () -> Unit,
        onDenied: (List<String>) -> Unit
    ) {
        // A rationale text of 0 switches off the rationale dialog in request.
        request(activity, 0, PermissionCallbacks(permissions, onGranted, onDenied, rationaleSettingsText))
    }

    private fun request(activity: Activity?, @StringRes rationaleText: Int, callbacks: PermissionCallbacks) {
        // Without an activity nothing can be checked, so every permission counts as missing.
        val missing = activity?.let { missing(it, callbacks.permissions.toList()) } ?: callbacks.permissions.toList()
        when {
            // A null activity never takes this branch: with an empty permissions array it still
            // ends in the denied callback, with an empty list.
            activity != null && missing.isEmpty() -> callbacks.positiveCallback?.invoke()
            // Also catches null; past this line activity is a ComponentActivity, which launch
            // needs for its result registry.
            activity !is ComponentActivity -> callbacks.negativeCallback?.invoke(missing)
            rationaleText != 0 && missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                AlertDialog.Builder(activity)
                    .setMessage(rationaleText)
                    .setPositiveButton(R.string.vk_permissions_continue) { _, _ -> launch(activity, callbacks, missing) }
                    .setNegativeButton(R.string.vk_permissions_cancel) { _, _ -> callbacks.negativeCallback?.invoke(missing) }
                    .setOnCancelListener { callbacks.negativeCallback?.invoke(missing) }
                    .show()
            else -> launch(activity, callbacks, missing)
        }
    }

    private fun launch(activity: ComponentActivity, callbacks: PermissionCallbacks, missing: List<String>) {
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry directly works after the activity has started, but the
        // launcher must be unregistered by hand; launcher is a var set to null first so the
        // callback can reach it.
        launcher = activity.activityResultRegistry.register(
            "vk_permission_request_" + requestKeys.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            // Re-checks every requested permission instead of reading the result map.
            val denied = missing(activity, callbacks.permissions.toList())
            if (denied.isEmpty()) {
                callbacks.positiveCallback?.invoke()
            } else {
                // When a settings text was given, a denied permission with no rationale to show
                // opens the settings dialog; the denial is reported at once, without waiting for
                // that dialog.
                if (callbacks.rationaleSettingsResId != 0 &&
                    denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                    showSettingsDialog(activity, callbacks.rationaleSettingsResId)
                }
                callbacks.negativeCallback?.invoke(denied)
            }
        }
        launcher.launch(missing.toTypedArray())
    }

    private fun missing(activity: Activity, permissions: List<String>) =
        permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }

    private fun showSettingsDialog(activity: Activity, @StringRes text: Int) {
        AlertDialog.Builder(activity)
            .setMessage(text)
            .setPositiveButton(R.string.vk_permissions_settings) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)))
            }
            .setNegativeButton(R.string.vk_permissions_cancel, null)
            .show()
    }
}
