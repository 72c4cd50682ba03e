/*
 * Launches the system content picker for an image and returns the picked Uri as its own result,
 * then closes.
 */
package com.vk.auth.avatarpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Picks the sign-up's avatar: the device's image picker, whose image Uri is this activity's result (the intent's data). */
class AuthAvatarPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after a recreation the picker is already open, and launching it
        // again would stack a second one.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RC_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Another request code, a cancel or an answer without data all give RESULT_CANCELED with
        // no intent.
        if (requestCode == RC_PICK && resultCode == Activity.RESULT_OK && uri != null) {
            setResult(Activity.RESULT_OK, Intent().setData(uri))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        // Finishes after every result, so the activity is never left showing on its own.
        finish()
    }

    private companion object {
        const val RC_PICK = 1
    }
}
