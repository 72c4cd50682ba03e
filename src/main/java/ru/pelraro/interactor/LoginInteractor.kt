package ru.pelraro.interactor

/**
 * The login data a login form is opened with: [loginEvent] hands each one to its observers (a late
 * observer gets the last one); after [cancel] nothing more is handed on.
 */
class LoginInteractor(initial: LoginEvent?) {

    class LoginEvent(val login: String, val password: String?, val domain: String?)

    class EventSource<T>(private var last: T?) {
        private val observers = mutableListOf<(T) -> Unit>()
        internal var cancelled = false

        fun observe(observer: (T) -> Unit) {
            observers.add(observer)
            last?.let { if (!cancelled) observer(it) }
        }

        fun post(value: T) {
            last = value
            if (!cancelled) observers.toList().forEach { it(value) }
        }
    }

    val loginEvent = EventSource(initial)

    fun cancel() {
        loginEvent.cancelled = true
    }
}
