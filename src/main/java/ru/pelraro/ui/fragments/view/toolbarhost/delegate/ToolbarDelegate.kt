package ru.pelraro.ui.fragments.view.toolbarhost.delegate

import android.app.Activity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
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

    /** The toolbar's look for the mails list's custom views. */
    interface Style {
        fun getCustomViewLayout(): Int

        fun getSpinnerIconColor(): Int

        fun getSearchIconRes(): Int

        fun getSearchIconColor(): Int

        fun getFolderNameColor(): Int
    }

    val searchConfig = SearchConfig(android.R.drawable.ic_menu_search)

    fun getConfiguration(): ToolbarConfiguration = configuration
    private var searchItem: MenuItem? = null

    fun setup() {
        toolbar.setBackgroundColor(configuration.backgroundColor)
        toolbar.setTitleTextColor(configuration.textColor)
        toolbar.setPadding(toolbar.paddingLeft, configuration.topInset, toolbar.paddingRight, toolbar.paddingBottom)
        toolbar.setContentInsetsRelative(configuration.startInset, toolbar.contentInsetEnd)
        refresh()
    }

    fun refresh() {
        searchItem?.isVisible = configuration.isSearchVisible
        toolbar.title = activity.title
    }

    fun getStyle(): Style = object : Style {
        override fun getCustomViewLayout() = R.layout.mailslist_toolbar_filter_custom_view

        override fun getSpinnerIconColor() = configuration.textColor

        override fun getSearchIconRes() = searchConfig.iconResId

        override fun getSearchIconColor() = configuration.textColor

        override fun getFolderNameColor() = configuration.textColor
    }

    fun invalidateStyle() = refresh()

    fun applyStyle() = setup()

    /** The list's actions on the screen's menu: new mail, and search while the configuration shows it. */
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mailslist_toolbar, menu)
        searchItem = menu.findItem(R.id.toolbar_action_search)
        refresh()
    }
}
