package ru.pelraro.ui.fragments.view.toolbarhost.delegate

import android.app.Activity
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration

/**
 * Makes the delegate that sets up a screen's toolbar.
 */
class ToolbarDelegateFactory {
    fun create(activity: Activity, configuration: ToolbarConfiguration, toolbar: CustomToolbar): ToolbarDelegate =
        ToolbarDelegate(activity, configuration, toolbar)
}
