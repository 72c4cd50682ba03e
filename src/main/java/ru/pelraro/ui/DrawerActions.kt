package ru.pelraro.ui

import ru.pelraro.ui.drawer.DrawerDelegate

/**
 * What a screen's drawers offer: the account and folder drawers and a folder picked in them.
 */
interface DrawerActions {
    fun showAccountsDrawer()

    fun hideAccountsDrawer()

    fun showFoldersDrawer()

    fun onFolderClicked(folderId: Long)

    fun getDrawerDelegate(): DrawerDelegate
}
