package ru.pelraro.portal.kit.bottombar

import android.view.View

/**
 * Keeps the views each portal app shows in the bottom bar.
 */
interface ViewManager {

    fun setDefaultView(view: View)

    fun putView(appId: String, view: View)

    fun putBackgroundView(appId: String, view: View)
}
