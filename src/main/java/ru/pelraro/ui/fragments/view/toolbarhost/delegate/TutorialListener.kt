package ru.pelraro.ui.fragments.view.toolbarhost.delegate

/**
 * Told when the toolbar is shown, the moment its tutorial may show; hands its screens the toolbar
 * delegate (the portal host).
 */
interface TutorialListener {
    fun onToolbarShown()

    fun getToolbarDelegate(): ToolbarDelegate?
}
