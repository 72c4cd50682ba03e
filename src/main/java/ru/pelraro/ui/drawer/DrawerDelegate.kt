package ru.pelraro.ui.drawer

/**
 * Opens and closes a screen's drawers, and tells whether one is open.
 */
interface DrawerDelegate {
    fun openFoldersDrawer()

    fun openAccountsDrawer()

    fun closeDrawers()

    fun isDrawerOpened(): Boolean
}
