package ru.pelraro.ui.bottomsheet

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows fragments as the screen's bottom sheets, found again by their tags. A dialog fragment is
 * shown as its own dialog; any other fragment goes into the sheet container.
 */
class BottomSheetFragmentAdapter(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) {

    fun show(fragment: Fragment, tag: String) {
        if (fragment is DialogFragment) {
            fragment.show(fragmentManager, tag)
        } else {
            fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss()
        }
        fragmentManager.executePendingTransactions()
    }

    fun find(tag: String): Fragment? = fragmentManager.findFragmentByTag(tag)

    fun dismiss(tag: String) {
        val fragment = find(tag) ?: return
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }
}
