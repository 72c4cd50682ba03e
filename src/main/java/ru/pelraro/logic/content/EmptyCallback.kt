package ru.pelraro.logic.content

/** A listener that ignores the outcome. */
class EmptyCallback : MailContentManager.BooleanListener {
    override fun onResult(value: Boolean) {}

    override fun onError() {}
}
