/*
 * Keeps each app's foreground view and background view and pushes them into an attached BottomBar,
 * but only for the app PortalKit reports as active. putView and putBackgroundView store a view and
 * show it at once when its app is active. restoreAppView replays the stored views for an app,
 * clearing the bar's app view or falling back to the default background when it has none.
 * currentView and currentAppId record which background the bar shows, with a null id meaning the
 * default view. Calls made while no bar is attached only update the maps.
 */
package ru.pelraro.portal.kit.bottombar

import android.view.View
import ru.pelraro.portal.app.adapter.HiddenAppLifecycleState
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.ui.bottombar.BottomBar

class AppViewSwitcher : ViewManager {

    private var bottomBar: BottomBar? = null
    private val viewsByApp: MutableMap<String, View> = HashMap()
    /**
     * Holds views only for apps whose hidden lifecycle state is not CREATED, so restoreAppView
     * cannot replay a background for a merely created app.
     */
    private val backgroundViews: MutableMap<String, View> = HashMap()

    private var currentView: View? = null
    /**
     * Null when the default view is showing: setDefaultView and the fallback in restoreAppView
     * both reset it.
     */
    private var currentAppId: String? = null

    private var defaultView: View? = null

    /**
     * Also shows the view at once if a bar is attached, so calling it replaces whatever background
     * an app had put there.
     */
    override fun setDefaultView(view: View) {
        defaultView = view
        bottomBar?.setBackgroundView(view)
        currentView = view
        currentAppId = null
    }

    fun attachBar(bottomBar: BottomBar) {
        this.bottomBar = bottomBar
    }

    fun clearViews() {
        viewsByApp.clear()
        backgroundViews.clear()
    }

    fun detachBar() {
        bottomBar = null
    }

    override fun putView(appId: String, view: View) {
        viewsByApp[appId] = view
        // The view is stored for every app, but only the active app's view reaches the bar.
        if (PortalKit.getActiveAppId() == appId) {
            bottomBar?.setAppView(view)
        }
    }

    override fun putBackgroundView(appId: String, view: View) {
        // Apps that are only created, not started, do not keep their background view
        if (PortalKit.getAppRepository().getApps()[appId]?.getHiddenLifecycleState() != HiddenAppLifecycleState.CREATED) {
            backgroundViews[appId] = view
        }
        // The active app's background is shown even when it was not stored, so currentAppId can
        // name an app that has no entry in backgroundViews.
        if (PortalKit.getActiveAppId() == appId) {
            bottomBar?.setBackgroundView(view)
            currentView = view
            currentAppId = appId
        }
    }

    fun removeView(appId: String) {
        viewsByApp.remove(appId)
    }

    fun onAppRefresh(appUniqueId: String) {
        if (PortalKit.getActiveAppId() == appUniqueId) {
            bottomBar?.refresh()
        }
    }

    fun removeBackgroundView(appId: String) {
        backgroundViews.remove(appId)
    }

    fun restoreAppView(appId: String) {
        val view = viewsByApp[appId]
        val backgroundView = backgroundViews[appId]
        if (view != null) {
            // putView shows the view only if appId is active; for any other app this just rewrites
            // the same map entry.
            putView(appId, view)
        } else {
            // No view of its own: the app shown before keeps none in the bar
            bottomBar?.clearAppView()
        }
        if (backgroundView != null) {
            putBackgroundView(appId, backgroundView)
        } else if (currentAppId != appId) {
            // No background view of its own: fall back to the default one
            defaultView?.let {
                bottomBar?.setBackgroundView(it)
                currentView = it
                currentAppId = null
            }
        }
    }
}
