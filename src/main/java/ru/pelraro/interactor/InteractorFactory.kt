package ru.pelraro.interactor

/**
 * Makes the interactors of a screen.
 */
interface InteractorFactory {
    fun createLoginInteractor(): LoginInteractor
}
