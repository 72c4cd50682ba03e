package ru.pelraro.interactors

import android.app.Activity
import ru.pelraro.arch.di.context.ContextScope
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.InteractorAccessor

/**
 * The data side of the mail app's bottom bar: the active account.
 */
class BottomBarInteractor(
    val scope: ContextScope,
    val accessor: InteractorAccessor,
    private val dataManager: CommonDataManager
) {
    fun getActiveLogin(): String? = dataManager.activeLogin
}

object BottomBarInteractorFactory {
    @JvmStatic
    fun create(activity: Activity, scope: ContextScope, accessor: InteractorAccessor): BottomBarInteractor =
        BottomBarInteractor(scope, accessor, CommonDataManager.from(activity.applicationContext))
}
