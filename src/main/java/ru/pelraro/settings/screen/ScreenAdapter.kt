package ru.pelraro.settings.screen

import android.view.ViewGroup

/**
 * Puts a list screen's items into the container, one view an item (made by the callback), each time
 * the interactor publishes them; starts the load.
 */
class ScreenAdapter<T>(
    private val container: ViewGroup,
    interactor: ScreenInteractor<T>,
    private val callback: CreatorCallback<T>
) : ScreenView<T> {

    init {
        ScreenPresenter(this, interactor)
        interactor.loadItems()
    }

    override fun showItems(items: List<T>) {
        container.removeAllViews()
        items.forEach { container.addView(callback.createView(it)) }
    }
}
