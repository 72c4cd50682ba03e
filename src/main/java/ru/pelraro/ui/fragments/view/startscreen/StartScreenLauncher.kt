package ru.pelraro.ui.fragments.view.startscreen

import ru.pelraro.portal.kit.activity.PortalKitActivity

/**
 * Puts the portal on its start screen: the app of that screen is shown.
 */
object StartScreenLauncher {
    @JvmStatic
    fun launch(activity: PortalKitActivity, screen: StartScreen) {
        activity.getAppHost().showApp(activity.getString(screen.appIdRes))
    }
}
