package ru.pelraro.arch.interactor

/**
 * Hands out a screen's interactors: one of each class, made by the factory on the first request.
 */
interface InteractorProvider {
    fun <T : Any> get(type: Class<T>, factory: () -> T): T
}
