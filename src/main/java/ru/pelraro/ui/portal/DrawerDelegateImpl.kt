/*
 * Shows each drawer as a bottom sheet under a fixed tag, and finds it again by that tag to close
 * it or test whether it is open, so the tags tie these calls together.
 */
package ru.pelraro.ui.portal

import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter
import ru.pelraro.ui.drawer.DrawerDelegate
import ru.pelraro.ui.fragments.mailbox.AccountsDrawerFragment
import ru.pelraro.ui.fragments.mailbox.FoldersDrawerFragment

/**
 * The mail app's drawers in the portal: the account and folder bottom sheets.
 */
class DrawerDelegateImpl(private val sheets: BottomSheetFragmentAdapter) : DrawerDelegate {

    override fun openFoldersDrawer() {
        sheets.show(FoldersDrawerFragment(), FOLDERS_DRAWER)
    }

    override fun openAccountsDrawer() {
        sheets.show(AccountsDrawerFragment(), ACCOUNT_DRAWER)
    }

    /**
     * Both tags are dismissed whichever sheet is showing.
     */
    override fun closeDrawers() {
        sheets.dismiss(ACCOUNT_DRAWER)
        sheets.dismiss(FOLDERS_DRAWER)
    }

    /**
     * True when a sheet is found under either tag.
     */
    override fun isDrawerOpened(): Boolean = sheets.find(ACCOUNT_DRAWER) != null || sheets.find(FOLDERS_DRAWER) != null

    companion object {
        const val ACCOUNT_DRAWER = "account_drawer"
        const val FOLDERS_DRAWER = "folders_drawer"
    }
}
