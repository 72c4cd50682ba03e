package com.vk.superapp.browser.links

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.ui.VkBrowserActivity
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Takes the links a page navigates to that belong elsewhere: a user's page (vk.com/id{n}) goes to the
 * router, another mini app's link (vk.com/app{id}) opens it in its own browser screen, a link of another scheme (tel:, mailto:...) goes to the system.
 */
class SuperappLinksHandler {

    /** True when the link was taken; false leaves it to the web view. */
    fun handleLink(context: Context, url: String, disposables: CompositeDisposable): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") {
            return try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (e: Exception) {
                false
            }
        }
        val userId = USER_PATH.matchEntire(uri.path.orEmpty())?.groupValues?.get(1)?.toLongOrNull()
        if (uri.host?.endsWith("vk.com") == true && userId != null) {
            superappUiRouter.openUserPage(context, userId)
            return true
        }
        if (uri.host?.endsWith("vk.com") == true && uri.path.orEmpty().matches(APP_PATH)) {
            disposables.add(superappApi.app.sendAppResolveByUrl(url).subscribe({
                context.startActivity(VkBrowserActivity.createIntent(context, it.app, it.embeddedUrl.viewUrl)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }, { WebLogger.e(it) }))
            return true
        }
        return false
    }

    private companion object {
        val APP_PATH = Regex("/app\\d+(_\\d+)?/?")
        val USER_PATH = Regex("/id(\\d+)/?")
    }
}
