package ru.pelraro.arch.lifecycle.store

/**
 * Makes the object RetainedObjects keeps when there is none yet.
 */
interface ObjectFactory<T> {
    fun create(): T
}
