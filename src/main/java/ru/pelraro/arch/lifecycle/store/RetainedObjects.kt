package ru.pelraro.arch.lifecycle.store

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Objects of an activity that outlive its recreation: one a class, made by the factory on the first
 * request and dropped when the activity finishes for good.
 */
object RetainedObjects {

    class Store : ViewModel() {
        val objects = HashMap<Class<*>, Any?>()
    }

    @JvmStatic
    fun <T> get(activity: ComponentActivity, type: Class<T>, factory: ObjectFactory<T>): T {
        val store = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(Store::class.java)
        @Suppress("UNCHECKED_CAST")
        return store.objects.getOrPut(type) { factory.create() } as T
    }
}
