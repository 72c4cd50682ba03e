package com.vk.auth.main

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Events of the sign-in flow for whoever listens. */
class AuthEventsBus<T : Any> {
    private val subject = PublishSubject.create<T>()

    val events: Observable<T> get() = subject

    fun publishEvent(event: T) = subject.onNext(event)
}

/** What happened to a check the VK API asked for. */
sealed class ValidationEvent {
    object CaptchaScreenView : ValidationEvent()
    class CaptchaSubmit(val value: String?) : ValidationEvent()
}
