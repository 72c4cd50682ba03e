package com.vk.superapp.bridges.browser

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/** Picks the files a page's file input asks for. */
interface VkWebFileChooser {
    /** True when a picker was opened; the callback then gets the chosen files (or null). */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean
}
