// Stand-in for the mail app's calls service (voice and video calls between mail users), which
// can't be had here: a call is announced to the user and remembered, nothing is dialled.
package ru.pelraro.calls.launcher

import android.app.Activity
import android.widget.Toast
import com.my.mail.R

object CallLauncher {
    /** The calls asked for: address, source, video or not. */
    val started = ArrayList<Triple<String, String, Boolean>>()

    @JvmStatic
    fun startCall(activity: Activity, email: String, name: String?, source: String, lastSeen: String?,
                  client: String?, isVideo: Boolean = false) {
        started.add(Triple(email, source, isVideo))
        Toast.makeText(activity, activity.getString(R.string.contacts_calling, name ?: email), Toast.LENGTH_SHORT).show()
    }
}
