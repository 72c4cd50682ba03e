package ru.pelraro.portal.kit.apps.listener

import androidx.fragment.app.Fragment

/**
 * Told when the portal shows an app and when an app's fragment is shown, hidden or removed.
 */
open class AppLifecycleListener {

    open fun onAppShown(appId: String) {}

    open fun onAppFragmentShown(appId: String, contentFragment: Fragment) {}

    open fun onAppFragmentHidden(appId: String, contentFragment: Fragment) {}

    open fun onAppFragmentRemoved(appId: String, contentFragment: Fragment) {}
}
