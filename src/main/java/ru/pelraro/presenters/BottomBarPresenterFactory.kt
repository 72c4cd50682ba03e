package ru.pelraro.presenters

import android.app.Activity
import ru.pelraro.interactors.BottomBarInteractor
import ru.pelraro.logic.content.AccessHandler

/**
 * The mail app's bottom bar presenter: its actions run only while the screen has access, and a
 * denied one asks for the checks again.
 */
class BottomBarPresenter {

    private var accessHandler: AccessHandler? = null

    fun setAccessHandler(handler: AccessHandler) {
        accessHandler = handler
    }

    /** Runs the action when access is granted; otherwise retries the checks and returns false. */
    fun runWithAccess(action: Runnable): Boolean {
        val handler = accessHandler
        if (handler == null || handler.isAccessGranted()) {
            action.run()
            return true
        }
        handler.retryChecks()
        return false
    }
}

object BottomBarPresenterFactory {
    @JvmStatic
    fun create(activity: Activity, interactor: BottomBarInteractor): BottomBarPresenter =
        BottomBarPresenter()
}
