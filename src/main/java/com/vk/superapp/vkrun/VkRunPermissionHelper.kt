/*
 * Gates tracking behind two layers of permission: Android runtime permissions (fine location, plus
 * activity recognition on Android Q and later) and Google Fit account access for
 * StepCounterHelper.fitnessOptions. requestPermissions is the entry point. It asks for the runtime
 * permissions first and moves on to requestFitnessPermissions only when they are granted. The Fit
 * consent screen answers asynchronously, so its callbacks are parked in the object's fields until
 * the host forwards the result to onActivityResult. Only one pair of callbacks is held, and a new
 * Fit request overwrites any earlier pair.
 */
package com.vk.superapp.vkrun

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.vk.permission.PermissionHelper
import com.vk.superapp.vkrun.R

object VkRunPermissionHelper {

    /**
     * Ties the Fit consent screen to onActivityResult, which ignores results with any other
     * request code.
     */
    private const val REQUEST_REQUIRED_PERMISSION_FOR_TRACKING = 114

    // Callbacks waiting for the Google Fit permission result delivered to onActivityResult
    private var pendingOnGranted: (() -> Unit)? = null
    private var pendingOnDenied: (() -> Unit)? = null

    fun hasPermissions(context: Context): Boolean {
        val fitnessOptions = StepCounterHelper.fitnessOptions
        return GoogleSignIn.hasPermissions(
            GoogleSignIn.getAccountForExtension(context, fitnessOptions),
            fitnessOptions
        ) && hasRuntimePermissions(context)
    }

    fun requestFitnessPermissions(
        context: Context,
        fragment: Fragment,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        val fitnessOptions = StepCounterHelper.fitnessOptions

        // When Fit access already exists, no screen is shown and onGranted runs at once, leaving
        // the pending fields untouched.
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getAccountForExtension(context, fitnessOptions),
                fitnessOptions
            )
        ) {
            val requestOptions = StepCounterHelper.fitnessOptions
            pendingOnGranted = onGranted
            pendingOnDenied = onDenied
            GoogleSignIn.requestPermissions(
                fragment,
                REQUEST_REQUIRED_PERMISSION_FOR_TRACKING,
                GoogleSignIn.getAccountForExtension(context, requestOptions),
                requestOptions
            )
        } else {
            onGranted()
        }
    }

    fun onActivityResult(context: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_REQUIRED_PERMISSION_FOR_TRACKING) {
            // Rechecks both layers instead of reading resultCode, so a runtime permission revoked
            // in the meantime also leads to onDenied.
            if (hasPermissions(context)) {
                pendingOnGranted?.invoke()
            } else {
                pendingOnDenied?.invoke()
            }

            // Cleared after either branch so that a later result cannot fire the same callbacks
            // twice.
            pendingOnGranted = null
            pendingOnDenied = null
        }
    }

    fun requestPermissions(fragment: Fragment, onGranted: () -> Unit, onDenied: () -> Unit) {
        // With no attached activity, nothing is requested and neither callback runs.
        fragment.activity?.let { context ->
            if (!hasRuntimePermissions(context)) {
                val doGrantAction: () -> Unit = { requestFitnessPermissions(context, fragment, onGranted, onDenied) }
                val doDenyAction: () -> Unit = { onDenied() }

                val permissions = arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
                val resId: Int

                // Below Q, activity recognition was not a runtime permission, matching the check
                // in hasRuntimePermissions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    resId = R.string.vk_permissions_vkrun_location
                } else {
                    permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
                    resId = R.string.vk_permissions_vkrun_location_and_activity_recognition
                }

                PermissionHelper.checkAndRequestPermissionsWithCallback(
                    fragment.activity,
                    permissions.toTypedArray(),
                    resId,
                    resId,
                    doGrantAction,
                    { doDenyAction() }
                )
            } else {
                requestFitnessPermissions(context, fragment, onGranted, onDenied)
            }
        }
    }

    /**
     * True only when fine location is granted and, on Q or later, activity recognition is granted
     * too.
     */
    private fun hasRuntimePermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED)
    }
}
