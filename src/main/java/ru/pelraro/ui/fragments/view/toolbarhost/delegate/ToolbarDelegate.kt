package ru.pelraro.ui.fragments.view.toolbarhost.delegate

import android.app.Activity
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration

/**
 * Sets a screen's toolbar up from its configuration: colours, insets and the search icon, which is
 * shown while the configuration shows search.
 */
class ToolbarDelegate(
    private val activity: Activity,
    private val configuration: ToolbarConfiguration,
    private val toolbar: Toolbar
) {
    class SearchConfig(@DrawableRes val iconResId: Int)

    val searchConfig = SearchConfig(android.R.drawable.ic_menu_search)
    private var searchItem: MenuItem? = null

    fun setup() {
        toolbar.setBackgroundColor(configuration.backgroundColor)
        toolbar.setTitleTextColor(configuration.textColor)
        toolbar.setPadding(toolbar.paddingLeft, configuration.topInset, toolbar.paddingRight, toolbar.paddingBottom)
        toolbar.setContentInsetsRelative(configuration.startInset, toolbar.contentInsetEnd)
        if (searchItem == null) {
            searchItem = toolbar.menu.add(0, SEARCH_ITEM_ID, 0, android.R.string.search_go)
                .setIcon(searchConfig.iconResId)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        refresh()
    }

    fun refresh() {
        searchItem?.isVisible = configuration.isSearchVisible
        toolbar.title = activity.title
    }

    companion object {
        const val SEARCH_ITEM_ID = 1
    }
}
