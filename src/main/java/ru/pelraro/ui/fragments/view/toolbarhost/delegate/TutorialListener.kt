package ru.pelraro.ui.fragments.view.toolbarhost.delegate

/**
 * Told when the toolbar is shown, the moment its tutorial may show.
 */
interface TutorialListener {
    fun onToolbarShown()
}
