/*
 * Opens a link in the best whitelisted browser. It uses a styled Custom Tab when that browser
 * supports one, and a plain view intent otherwise. The result is true only when startActivity
 * returns without throwing. It is false if no browser is selected or if the launch fails.
 */
package com.vk.superapp.browser.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.vk.api.sdk.browser.WhiteListedBrowserHelper
import com.vk.core.extensions.resolveColor
import com.vk.core.extensions.toActivitySafe
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.ui.shortcats.BitmapUtils
import com.vk.superapp.utils.styledSak

object SuperappLinksHelper {

    /**
     * Colors are resolved against the styled context that is the receiver of run.
     */
    fun open(context: Context, uri: Uri): Boolean = context.styledSak().run {
        WhiteListedBrowserHelper.selectBestBrowser(context)?.let { bestBrowser ->
            val tabsIntent = if (bestBrowser.useCustomTab) {
                val backButton = BitmapUtils.createIconForCustomTabs(
                    context, R.drawable.vk_icon_arrow_left_outline_28, resolveColor(R.attr.vk_header_tint)
                )
                val builder = CustomTabsIntent.Builder().apply {
                    setShowTitle(true)
                    setToolbarColor(resolveColor(R.attr.vk_header_background))
                    setStartAnimations(this@run, android.R.anim.fade_in, android.R.anim.fade_out)
                    addDefaultShareMenuItem()
                    enableUrlBarHiding()
                    // If the icon can't be created, the tab keeps its default close button.
                    backButton?.let { setCloseButtonIcon(it) }
                }.build()

                builder.intent
            } else {
                Intent(Intent.ACTION_VIEW)
            }
            tabsIntent.apply {
                data = uri
                // Pinning the package sends the intent only to the selected browser.
                setPackage(bestBrowser.packageName)

                if (context.toActivitySafe() == null) {
                    // If we're not calling startActivity with Activity context
                    // we need to add the new task flag explicitly.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.runCatching {
                context.startActivity(this)
                true
            }.getOrElse {
                false
            }
        } ?: false
    }

}
