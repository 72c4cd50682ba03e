/*
 * Connects the web view's file chooser to an activity result. onShowFileChooser keeps the page's
 * callback and starts the picker. onActivityResult then delivers the chosen uris, or null, and
 * forgets the callback. Results arrive only while this object is registered with a fragment that
 * is a VkUiView.
 */
package com.vk.superapp.browser.internal.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment
import com.vk.navigation.ActivityResulter
import com.vk.superapp.bridges.browser.VkWebFileChooser
import com.vk.superapp.browser.internal.delegates.VkUiView

/** Opens the system's file picker from the browser's fragment and hands the chosen files to the page. */
internal class VkWebFileChooserImpl(private val fragment: Fragment) : VkWebFileChooser, ActivityResulter {

    private var callback: ValueCallback<Array<Uri>>? = null

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        params: WebChromeClient.FileChooserParams
    ): Boolean {
        // A callback left from an earlier request is answered with null before it is replaced, so
        // no page request stays unanswered.
        callback?.onReceiveValue(null)
        callback = filePathCallback
        (fragment as? VkUiView)?.registerActivityResulter(this)
        // If starting the picker throws, for example when no activity handles the intent, the
        // registration and callback are undone. Returning false tells the web view the chooser was
        // not shown.
        return try {
            fragment.startActivityForResult(params.createIntent(), REQUEST_CODE)
            true
        } catch (e: Exception) {
            (fragment as? VkUiView)?.unregisterActivityResulter(this)
            callback = null
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        (fragment as? VkUiView)?.unregisterActivityResulter(this)
        // A cancelled picker gives null, which the page takes as no file chosen.
        val uris = if (resultCode == Activity.RESULT_OK) WebChromeClient.FileChooserParams.parseResult(resultCode, data) else null
        callback?.onReceiveValue(uris)
        callback = null
    }

    private companion object {
        const val REQUEST_CODE = 117
    }
}
