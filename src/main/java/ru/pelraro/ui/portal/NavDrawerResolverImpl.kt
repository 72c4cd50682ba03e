/*
 * Closes the drawers through the delegate, and only when it reports one open; otherwise it does
 * nothing.
 */
package ru.pelraro.ui.portal

import ru.pelraro.ui.NavDrawerResolver
import ru.pelraro.ui.bottomsheet.BottomSheetFragmentAdapter
import ru.pelraro.ui.drawer.DrawerDelegate

/**
 * Closes whichever drawer of the mail app is open.
 */
class NavDrawerResolverImpl(
    private val drawerDelegate: DrawerDelegate,
    private val sheets: BottomSheetFragmentAdapter
) : NavDrawerResolver {
    override fun closeDrawer() {
        if (drawerDelegate.isDrawerOpened()) {
            drawerDelegate.closeDrawers()
        }
    }
}
