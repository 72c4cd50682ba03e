package ru.pelraro.interactors

import android.app.Activity
import ru.pelraro.arch.di.context.ContextScope
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * The data side of the mail app's bottom bar, handed to its presenter; the bar reads nothing from it yet.
 */
class BottomBarInteractor

object BottomBarInteractorFactory {
    @JvmStatic
    fun create(activity: Activity, scope: ContextScope, accessor: InteractorAccessor): BottomBarInteractor =
        BottomBarInteractor()
}
