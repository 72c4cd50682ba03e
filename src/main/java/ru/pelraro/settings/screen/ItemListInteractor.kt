/*
 * Serves a fixed list as screen state; each loadItems call posts that same list.
 */
package ru.pelraro.settings.screen

import ru.pelraro.arch.data.ObservableValue

class ItemListInteractor<T>(private val items: List<T>) : ScreenInteractor<T>() {
    override val state: ObservableValue<List<T>> = createState()

    override fun loadItems() {
        state.post(items)
    }
}
