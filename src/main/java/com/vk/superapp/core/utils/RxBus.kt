package com.vk.superapp.core.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * An event bus: publishEvent hands an event to everyone subscribed to `events` at that moment.
 * `instance` is the bus shared by the whole kit; a part with its own event type may keep its own bus.
 */
class RxBus<T : Any> {

    private val subject = PublishSubject.create<T>().toSerialized()

    val events: Observable<T>
        get() = subject

    fun publishEvent(event: T) = subject.onNext(event)

    companion object {
        @JvmStatic
        val instance: RxBus<Any> by lazy { RxBus<Any>() }
    }
}
