package com.vk.superapp.bridges

import android.content.Context
import android.net.Uri
import com.vk.superapp.browser.utils.SuperappLinksHelper

/** Opens links the kit can't show itself; the host program may set its own. */
interface SuperappLinksBridge {
    fun openUri(context: Context, uri: Uri)
}

/** By default a link opens in the best browser or a custom tab. */
var superappLinksBridge: SuperappLinksBridge = object : SuperappLinksBridge {
    override fun openUri(context: Context, uri: Uri) {
        SuperappLinksHelper.open(context, uri)
    }
}
