/*
 * Supplies the PortalModeToggle for the settings screen, keeping one instance per class in the
 * interactor repository. The preference key and default value are not passed to the toggle,
 * because its state comes from PortalManager.
 */
package ru.pelraro.ui.fragments.settings.appearance.portal

import androidx.fragment.app.Fragment
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.portal.PortalManager
import ru.pelraro.prefs.toggle.ToggleInteractorFactory
import ru.pelraro.ui.promosheet.PromoSheetLauncher
import ru.pelraro.utils.Locator

class PortalModeToggleFactory(private val fragment: Fragment) : ToggleInteractorFactory(fragment) {

    override fun createInteractor(prefKey: String, defaultValue: Boolean): PortalModeToggle {
        val portalManager = Locator.from(fragment.context).locate(PortalManager::class.java)
        val analytics: MailAppAnalytics = MailAppDependencies.analytics(fragment.context)
        // Looked up by class alone, so the lambda runs only when no toggle exists yet. Later calls
        // get the existing instance, whose promo launcher was built with the fragment from the
        // first call.
        return getInteractorRepository().getOrCreate(PortalModeToggle::class.java) {
            PortalModeToggle(
                    PromoSheetLauncher.create(fragment, portalManager),
                    analytics,
                    portalManager
            )
        }
    }
}
