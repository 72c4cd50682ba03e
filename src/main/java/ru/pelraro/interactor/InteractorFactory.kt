package ru.pelraro.interactor

import ru.pelraro.ui.fragments.settings.smartsort.SmartSortViewModel

/**
 * Makes the interactors of a screen.
 */
interface InteractorFactory {
    fun createLoginInteractor(): LoginInteractor

    fun createSmartSortViewModel(): SmartSortViewModel
}
