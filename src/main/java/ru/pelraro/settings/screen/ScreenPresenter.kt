/*
 * Subscribes the view to interactor state once, at construction.
 */
package ru.pelraro.settings.screen

class ScreenPresenter<T>(view: ScreenView<T>, interactor: ScreenInteractor<T>) {
    init {
        interactor.state.observe(StateViewObserver(view))
    }
}
