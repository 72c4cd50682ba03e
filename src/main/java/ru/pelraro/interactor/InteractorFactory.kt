package ru.pelraro.interactor

import ru.pelraro.ui.fragments.settings.smartsort.SmartSortViewModel
import ru.pelraro.ui.portal.interactor.MailPortalInteractor

/**
 * Makes the interactors of a screen.
 */
interface InteractorFactory {
    fun createLoginInteractor(): LoginInteractor

    fun createSmartSortViewModel(): SmartSortViewModel

    fun createMailPortalInteractor(): MailPortalInteractor
}
