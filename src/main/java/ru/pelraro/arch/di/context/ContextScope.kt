package ru.pelraro.arch.di.context

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The context an activity's parts are made in, with a coroutine scope that ends when the activity
 * is destroyed.
 */
class ContextScope private constructor(val context: Context) {

    val scope: CoroutineScope = MainScope()

    companion object {
        @JvmStatic
        fun <A> of(activity: A): ContextScope where A : Context, A : LifecycleOwner {
            val contextScope = ContextScope(activity)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    contextScope.scope.cancel()
                }
            })
            return contextScope
        }
    }
}
