/*
 * Switches the portal apps inside one fragment container. show hides every visible fragment of the
 * other apps, then adds or reveals the chosen app's fragment by a tag built from its id, and
 * commits at once. It then records the app as active and puts up its bottom bar view and its
 * toolbar. showApp keeps a back history of apps that were left, and back pops that history.
 * Disabling an app removes its fragment and its bar views. Listeners are called only after the
 * commit.
 */
package ru.pelraro.portal.kit.activity

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.portal.kit.apps.listener.AppLifecycleListener
import ru.pelraro.portal.kit.bottombar.AppViewSwitcher
import ru.pelraro.portal.kit.toolbar.ToolbarController
import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter

/**
 * Shows the portal's apps one at a time: the shown app's fragment in the content container (the
 * others hidden, kept), its toolbar and its bottom bar views, and tells the lifecycle listeners.
 */
class AppHost internal constructor(
    private val fragmentManager: FragmentManager,
    private val contentId: Int,
    private val bottomSheetManager: BottomSheetFragmentAdapter,
    private val viewSwitcher: AppViewSwitcher
) {

    private val listeners = ArrayList<AppLifecycleListener>()
    /**
     * The app left most recently is at the end. An id appears only once, because showApp removes
     * it before adding it again.
     */
    private val history = ArrayList<String>()
    /**
     * This is null until the activity attaches it. Until then, setToolbar and the toolbar step of
     * show do nothing.
     */
    private var toolbarController: ToolbarController? = null

    internal fun attachToolbar(controller: ToolbarController) {
        toolbarController = controller
    }

    fun getBottomSheetManager(): BottomSheetFragmentAdapter = bottomSheetManager

    fun getToolbarController(): ToolbarController? = toolbarController

    fun addAppLifecycleListener(listener: AppLifecycleListener) {
        listeners.add(listener)
    }

    fun removeAppLifecycleListener(listener: AppLifecycleListener) {
        listeners.remove(listener)
    }

    fun setToolbar(appId: String, view: View, binder: ToolbarController.Binder) {
        toolbarController?.setToolbar(appId, view, binder)
    }

    /** A disabled app leaves the portal; when it was shown, the first enabled app is shown. */
    fun setAppEnabled(appId: String, enabled: Boolean) {
        val app = PortalKit.getAppRepository().getApps()[appId] ?: return
        app.setEnabled(enabled)
        if (!enabled) {
            // The disabled app fails isEnabled, so firstEnabledApp cannot pick it again. If no
            // enabled app remains, nothing new is shown.
            removeApp(appId)
            if (PortalKit.getActiveAppId() == appId) {
                firstEnabledApp()?.let { show(it) }
            }
        }
    }

    fun firstEnabledApp(): String? =
        PortalKit.getAppRepository().getApps().values.firstOrNull { it.isEnabled() }?.getId()

    fun showApp(appId: String) {
        val shown = PortalKit.getActiveAppId()
        // History grows only when moving to a different, enabled app. For example, showing A, then
        // B, then C leaves [A, B]; back then shows B and leaves [A].
        if (shown != null && shown != appId && PortalKit.getAppRepository().getApps()[appId]?.isEnabled() == true) {
            history.remove(shown)
            history.add(shown)
        }
        show(appId)
    }

    /** Shows the app shown before this one; false when there is none. */
    fun back(): Boolean {
        // A disabled app popped here is dropped from the history. With nothing enabled left, false
        // lets the activity fall back to the system back.
        while (history.isNotEmpty()) {
            val appId = history.removeAt(history.size - 1)
            if (PortalKit.getAppRepository().getApps()[appId]?.isEnabled() == true) {
                show(appId)
                return true
            }
        }
        return false
    }

    private fun show(appId: String) {
        val app = PortalKit.getAppRepository().getApps()[appId] ?: return
        // On the showApp path this is the only check for enabled. A disabled id leaves the
        // fragments and the active id unchanged.
        if (!app.isEnabled()) return
        val transaction = fragmentManager.beginTransaction()
        val hidden = ArrayList<Pair<String, Fragment>>()
        for (other in PortalKit.getAppRepository().getApps().keys) {
            val fragment = fragmentManager.findFragmentByTag(tagOf(other))
            // Fragments that are already hidden are skipped. Only the fragments this transaction
            // hides get onAppFragmentHidden.
            if (other != appId && fragment != null && !fragment.isHidden) {
                transaction.hide(fragment)
                hidden.add(other to fragment)
            }
        }
        var fragment = fragmentManager.findFragmentByTag(tagOf(appId))
        if (fragment == null) {
            // On an app's first show its fragment is created. Later it is found by its tag and
            // only shown again, so its state is kept.
            fragment = app.createFragment()
            transaction.add(contentId, fragment, tagOf(appId))
        } else {
            transaction.show(fragment)
        }
        // The transaction is committed at once so the listeners below see the new fragment state.
        // Allowing state loss lets a switch happen after the state is saved, where a plain commit
        // would throw.
        transaction.commitNowAllowingStateLoss()
        PortalKit.setActiveAppId(appId)
        // Each dispatch goes over a copy, so a listener may add or remove listeners during its
        // callback.
        hidden.forEach { (id, f) -> listeners.toList().forEach { it.onAppFragmentHidden(id, f) } }
        viewSwitcher.restoreAppView(appId)
        toolbarController?.show(appId)
        listeners.toList().forEach { it.onAppShown(appId) }
        listeners.toList().forEach { it.onAppFragmentShown(appId, fragment) }
    }

    private fun removeApp(appId: String) {
        // An app with no fragment returns here, so its bar views stay and no listener is told.
        val fragment = fragmentManager.findFragmentByTag(tagOf(appId)) ?: return
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        viewSwitcher.removeView(appId)
        viewSwitcher.removeBackgroundView(appId)
        listeners.toList().forEach { it.onAppFragmentRemoved(appId, fragment) }
    }

    private fun tagOf(appId: String) = "portal_app:$appId"
}
