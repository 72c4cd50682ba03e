/*
 * Routes URIs to the first handler, in insertion order, that accepts them. If none does, the URI's
 * authority is used as an app id, and delivery is posted to the main thread for observers
 * subscribed under that id. With a kit attached, an unknown app triggers onAppNotFound. For a
 * known app every observer is notified, or the link is held when its list is empty. Without a kit,
 * only observers subscribed as enabled hear it. subscribe registers observers and hands them a
 * held link.
 */
package ru.pelraro.portal.kit.routing

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.LinkedList
import ru.pelraro.portal.app.adapter.routing.UriHandler
import ru.pelraro.portal.app.adapter.routing.UriObserver
import ru.pelraro.portal.app.adapter.routing.UriRouter
import ru.pelraro.portal.app.adapter.web.BrowserUriHandler
import ru.pelraro.portal.app.adapter.web.WebLinkHandler
import ru.pelraro.portal.kit.ui.KitView

class PortalRouter(appContext: Context) : UriRouter {

    private val observersByTag: MutableMap<String, LinkedList<UriObserver>> = HashMap()
    private val enabledObservers: HashSet<UriObserver> = HashSet()
    /**
     * A LinkedHashSet keeps insertion order, so find tries WebLinkHandler before
     * BrowserUriHandler.
     */
    private val handlers: MutableSet<UriHandler> = LinkedHashSet<UriHandler>().also { set ->
        set.add(WebLinkHandler(appContext))
        set.add(BrowserUriHandler(appContext))
    }

    private var kit: KitView? = null

    // Link kept until an observer of its app subscribes
    private var pendingLink: Pair<String, Uri>? = null

    /**
     * An id with no list at all drops the URI; a link is held only when the list exists but is
     * empty. A later link replaces an earlier one.
     */
    private fun notifyObservers(tag: String, uri: Uri) {
        observersByTag[tag]?.let { observers ->
            if (observers.isNotEmpty()) {
                observers.forEach { it.onUriReceived(uri) }
            } else {
                pendingLink = tag to uri
            }
        }
    }

    private fun notifyEnabledObservers(tag: String, uri: Uri) {
        observersByTag[tag]?.let { observers ->
            if (observers.isNotEmpty()) {
                // Observers subscribed with enabled = false are skipped here, though
                // notifyObservers still reaches them.
                val activeObservers = observers.filter { it in enabledObservers }
                activeObservers.forEach { it.onUriReceived(uri) }
            }
        }
    }

    override fun route(uriLink: Uri) {
        val handler = handlers.find { it.canHandle(uriLink) }
        // The fallback runs when no handler matches or handle yields null; a URI without an
        // authority is dropped.
        handler?.handle(uriLink) ?: uriLink.authority?.let { appId ->
            // The kit is taken at routing time, not when the posted task runs
            val kit = this.kit
            Handler(Looper.getMainLooper()).post {
                if (kit != null) {
                    if (kit.hasApp(appId)) {
                        notifyObservers(appId, uriLink)
                    } else {
                        kit.onAppNotFound()
                    }
                } else {
                    notifyEnabledObservers(appId, uriLink)
                }
            }
        }
    }

    override fun subscribe(appId: String, observer: UriObserver, enabled: Boolean) {
        // The list does not dedupe, so subscribing the same observer twice makes it hear each URI
        // twice.
        if (observersByTag.containsKey(appId)) {
            observersByTag[appId]?.add(observer)
        } else {
            observersByTag[appId] = LinkedList<UriObserver>().apply { add(observer) }
        }
        if (enabled) {
            // Observers are only ever added to this set, so a later subscribe with enabled = false
            // does not disable one already enabled.
            enabledObservers.add(observer)
        }

        // Any subscribe clears the held link, even for another app, so it is delivered only if the
        // next subscriber belongs to its app.
        pendingLink?.let {
            if (it.first == appId) {
                observer.onUriReceived(it.second)
            }
            pendingLink = null
        }
    }

    fun attachKit(kitView: KitView) {
        kit = kitView
    }

    fun detachKit() {
        kit = null
    }
}
