/*
 * Lets the user pick a phone number through the Google Play services hint picker.
 * showPhoneSelector builds a credentials client and a hint request for phone identifiers, then
 * starts the picker through the fragment with the given request code. The answer arrives in the
 * fragment's activity result, and the caller passes that Intent to extractPhoneFromActivityResult,
 * which reads the returned Credential. phoneSelectListener is never called here.
 */
package com.vk.auth.main

import android.app.PendingIntent
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsClient
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.vk.superapp.core.utils.WebLogger

class VkGooglePhoneSelectorManager(private val fragment: Fragment): VkPhoneSelectorManager {
    override fun extractPhoneFromActivityResult(data: Intent): String? {
        // Gives null when the result has no credential extra, for example when the picker was
        // dismissed.
        val credentials: Credential? = data.getParcelableExtra(Credential.EXTRA_KEY)
        return credentials?.id
    }

    override fun showPhoneSelector(requestCode: Int, phoneSelectListener: (String) -> Unit) {
        val options: CredentialsOptions = CredentialsOptions.Builder().build()
        val credentialsClient: CredentialsClient = Credentials.getClient(fragment.requireContext(), options)
        val request = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intent: PendingIntent = credentialsClient.getHintPickerIntent(request)
        // If starting the sender throws, the error is only logged, so the caller gets no result
        // and no callback.
        try {
            fragment.startIntentSenderForResult(
                intent.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null
            )
        } catch (t: Throwable) {
            WebLogger.e(t)
        }
    }
}
