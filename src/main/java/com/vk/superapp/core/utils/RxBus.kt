package com.vk.superapp.core.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Events handed between parts that don't know each other; subscribers get those published after they subscribe. */
class RxBus<T : Any> {
    private val subject = PublishSubject.create<T>().toSerialized()

    val events: Observable<T>
        get() = subject

    fun publishEvent(event: T) = subject.onNext(event)

    companion object {
        /** The process-wide bus. */
        val instance: RxBus<Any> by lazy { RxBus<Any>() }
    }
}
