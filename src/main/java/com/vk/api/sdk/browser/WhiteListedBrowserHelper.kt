/*
 * Finds the first of a fixed list of browsers that can open web links on the device, and reports
 * whether that browser also offers a Custom Tabs service.
 */
package com.vk.api.sdk.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Picks the browser to open links in: a known browser installed on the device, with Custom Tabs if it has them. */
object WhiteListedBrowserHelper {

    class BrowserInfo(val packageName: String, val useCustomTab: Boolean)

    /**
     * Order is preference: the earliest entry found among the link handlers wins, so Chrome is
     * chosen over Firefox when both are installed.
     */
    private val KNOWN_BROWSERS = listOf(
        "com.android.chrome", "com.chrome.beta", "org.mozilla.firefox", "com.yandex.browser",
        "com.opera.browser", "com.microsoft.emmx", "com.sec.android.app.sbrowser", "com.android.browser"
    )

    private const val ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService"

    fun selectBestBrowser(context: Context): BrowserInfo? {
        val pm = context.packageManager
        val handlers = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
            .map { it.activityInfo.packageName }
        // Null when none of the listed browsers handles links, even if another browser does.
        val pkg = KNOWN_BROWSERS.firstOrNull { it in handlers } ?: return null
        // setPackage limits the service query to the chosen browser; no match gives useCustomTab
        // false.
        val tabs = pm.queryIntentServices(Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg), 0).isNotEmpty()
        return BrowserInfo(pkg, tabs)
    }
}
