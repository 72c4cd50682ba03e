/*
 * Toggle interactor for portal mode whose state comes from PortalManager rather than from a
 * preference. onAttach publishes the manager's current mode. A click acts on the manager directly:
 * it disables the mode, enables it, or shows the promo sheet when a promo is required first.
 */
package ru.pelraro.ui.fragments.settings.appearance.portal

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.portal.PortalManager
import ru.pelraro.prefs.toggle.interactor.ToggleInteractor
import ru.pelraro.ui.promosheet.PromoSheetLauncher

class PortalModeToggle(
        private val promoDialogWrapper: PromoSheetLauncher,
        private val analytics: MailAppAnalytics,
        private val portalManager: PortalManager
) : BaseInteractor(), ToggleInteractor {

    private val enabledState = createLiveData<Boolean>()
    private val errorMessageState: ObservableValue<Int> = createErrorMessageState()

    private fun isPortalModeEnabled() = portalManager.isPortalModeEnabled

    override fun onToggleClicked() {
        // The target state is the inverse of the manager's live value, not of enabledState. For
        // example, if the mode is on, enable becomes false and the mode is disabled.
        val enable = !portalManager.isPortalModeEnabled
        if (!enable) {
            portalManager.disablePortalMode()
        } else {
            // Enabling may have to go through the promo sheet first
            if (portalManager.isPortalPromoRequired) {
                promoDialogWrapper.showPromoSheet()
            } else {
                portalManager.enablePortalMode()
            }
        }
        // Reports the intended state even when only the promo sheet was shown and the mode itself
        // was not changed yet.
        analytics.onPortalEnableButtonInSettingsClicked(enable)
    }

    override fun getEnabledState(): ObservableValue<Boolean> = enabledState

    override fun getErrorMessage(): ObservableValue<Int> = errorMessageState

    override fun onAttach() {
        // Re-read on every attach, so a change made through the promo sheet shows up the next time
        // the screen attaches.
        enabledState.value = isPortalModeEnabled()
    }
}
