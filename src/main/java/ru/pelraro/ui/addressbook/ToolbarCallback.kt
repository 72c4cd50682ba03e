/*
 * Passes portal toolbar events to the address book toolbar. A search visibility change is written
 * into the shared configuration and the delegate is refreshed to apply it. A text colour change
 * recolours the title.
 */
package ru.pelraro.ui.addressbook

import androidx.core.content.ContextCompat
import ru.pelraro.portal.app.adapter.toolbar.PortalToolbarListener
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration

class ToolbarCallback(
        private val toolbar: CustomToolbar,
        private val config: ToolbarConfiguration,
        private val toolbarManager: ToolbarDelegate
) : PortalToolbarListener {
    override fun onSearchVisibilityChanged(visible: Boolean) {
        config.setSearchVisible(visible)
        toolbarManager.refresh()
    }

    override fun onTextColorChanged(mainTextColorRes: Int, additionalTextColorResId: Int) {
        // The colour resource is resolved against the toolbar's own context.
        toolbar.titleView.setTextColor(ContextCompat.getColor(toolbar.context, mainTextColorRes))
    }
}
