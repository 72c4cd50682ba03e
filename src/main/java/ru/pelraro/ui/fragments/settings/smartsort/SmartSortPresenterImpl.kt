/*
 * Joins the fragment to the smart-sort view model. The constructor subscribes the view to the
 * state and error streams. The setters pass user toggles through unchanged.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import ru.pelraro.interactor.InteractorFactory

internal class SmartSortPresenterImpl(private val view: SmartSortControl.SmartSortStateListener, interactorFactory: InteractorFactory) : SmartSortControl {
    private val interactor: SmartSortViewModel = interactorFactory.createSmartSortViewModel()

    init {
        // Subscribed in the constructor, so the view must be ready for onStateChanged and
        // showError as soon as the presenter is built.
        interactor.state.observe { view.onStateChanged(it) }
        interactor.errorMessage.observe { view.showError(it) }
    }

    override fun setThreadChecked(type: MetaThreadType, value: Boolean) {
        interactor.setEnabled(type, value)
    }

    override fun setThreadShowInFoldersOnly(type: MetaThreadType, value: Boolean) {
        interactor.setShowInFoldersOnly(type, value)
    }
}
