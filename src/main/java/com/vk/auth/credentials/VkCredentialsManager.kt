package com.vk.auth.credentials

import android.app.Activity
import com.vk.superapp.api.dto.auth.VkAuthCredentials

/** A password manager the host app hands to the kit (AuthLibBridge.credentialsManager). */
interface VkCredentialsManager {

    fun createSaver(activity: Activity): Saver

    /** Forgets credentials that the server refused. */
    fun delete(credentials: VkAuthCredentials)

    interface Saver {
        /**
         * Offers to keep the credentials; a confirmation screen it opens answers to the activity
         * under [requestCode]. One of the callbacks is called when the save is over.
         */
        fun saveCredentials(
            requestCode: Int,
            authResult: VkAuthCredentials,
            onSuccess: () -> Unit,
            onFailure: (Throwable) -> Unit
        )
    }
}
