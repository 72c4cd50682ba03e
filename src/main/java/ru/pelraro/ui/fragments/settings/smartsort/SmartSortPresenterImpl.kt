package ru.pelraro.ui.fragments.settings.smartsort

import ru.pelraro.interactor.InteractorFactory

internal class SmartSortPresenterImpl(private val view: SmartSortControl.SmartSortStateListener, interactorFactory: InteractorFactory) : SmartSortControl {
    private val interactor: SmartSortViewModel = interactorFactory.createSmartSortViewModel()

    init {
        // Subscriptions start in the constructor, so the view must already handle callbacks when
        // the presenter is built.
        interactor.getState().observe { view.onStateChanged(it) }
        interactor.getErrorMessage().observe { view.showError(it) }
    }

    override fun setThreadChecked(type: MetaThreadType, value: Boolean) {
        interactor.setThreadEnabled(type, value)
    }

    override fun setThreadVisible(type: MetaThreadType, value: Boolean) {
        // The folders-list-only toggle is forwarded as setThreadNotified.
        interactor.setThreadNotified(type, value)
    }
}
