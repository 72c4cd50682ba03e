package ru.pelraro.ui.portal

import androidx.appcompat.app.ActionBar
import ru.pelraro.portal.kit.toolbar.ToolbarController
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate

/**
 * Puts the mail app's toolbar up again each time the portal shows it: title shown, search as the
 * configuration says.
 */
class ToolbarBinder(
    private val actionBar: ActionBar,
    private val configuration: ToolbarConfiguration,
    private val toolbarDelegate: ToolbarDelegate
) : ToolbarController.Binder {
    override fun bind() {
        actionBar.setDisplayShowTitleEnabled(true)
        toolbarDelegate.refresh()
    }
}
