/*
 * Wires a container view to a screen interactor, with one factory supplying both the interactor
 * and the per-item views.
 */
package ru.pelraro.settings.screen

import android.view.View
import android.view.ViewGroup
import ru.pelraro.arch.interactor.InteractorProvider

object ScreenBinder {
    interface ViewFactory<T> {
        fun createView(item: T): View
    }

    interface InteractorViewFactory<T> : ViewFactory<T> {
        fun createInteractor(interactorProvider: InteractorProvider): ScreenInteractor<T>
    }

    /**
     * The created adapter is neither stored nor returned here; CreatorCallback routes view
     * creation back to the factory.
     */
    fun <T> bindScreen(interactorObtainer: InteractorProvider,
                       container: ViewGroup,
                       creator: InteractorViewFactory<T>) {
        ScreenAdapter(container,
                creator.createInteractor(interactorObtainer),
                CreatorCallback(creator))
    }
}
