package ru.pelraro.arch.interactor

import ru.pelraro.arch.channel.EventChannel

/**
 * Base of the interactors and presenters: makes the channels they publish on.
 */
abstract class BaseInteractor {

    protected fun <T> createChannel(): EventChannel<T> = EventChannel()
}
