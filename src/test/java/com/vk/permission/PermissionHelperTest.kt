/*
 * Drives PermissionHelper's check-and-request flow on a plain AppCompatActivity under Robolectric.
 * The helper answer plays the system permission screen: it grants the chosen permissions on the
 * shadow application and returns the request result, listing each asked permission as granted or
 * denied. Together the cases show that a request ends in exactly one callback, that a later
 * request asks only for what is still missing, and that a request made when everything is granted
 * succeeds without asking.
 */
package com.vk.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val results = mutableListOf<String>()
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS)

    /**
     * Each call ends in either the granted callback or the denied callback, which receives the
     * refused permissions.
     */
    private fun request() = PermissionHelper.checkAndRequestPermissionsWithCallback(
        activity, permissions, R.string.vk_permissions_continue, R.string.vk_permissions_settings,
        { results += "granted" }, { results += "denied $it" })

    /** The system's permission screen answers the last request: [granted] are allowed, the others refused. */
    private fun answer(vararg granted: String) {
        // Reads what was actually asked, so the result lists exactly those permissions.
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // Granting on the shadow application makes later permission checks see these as held.
        shadowOf(activity.application).grantPermissions(*granted)
        // Returns the result with the names and grant codes in the extras that the request
        // contract reads.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", asked.map {
                if (it in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }.toIntArray()))
    }

    @Test
    fun aRequestEndsInTheGrantedOrTheDeniedCallback() {
        request()
        answer(Manifest.permission.CAMERA)
        // Camera granted and contacts refused: the denied callback lists only the refused
        // permission.
        assertEquals(listOf("denied [${Manifest.permission.READ_CONTACTS}]"), results)

        request()
        // Camera is already held, so the second request asks only for contacts.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(Manifest.permission.READ_CONTACTS)
        assertEquals("granted", results.last())

        request()
        // Both are now held, so the third request reports granted without showing the permission
        // screen.
        assertEquals(listOf("granted", "granted"), results.drop(1))
    }
}
