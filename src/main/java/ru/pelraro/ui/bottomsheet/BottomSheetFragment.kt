package ru.pelraro.ui.bottomsheet

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.my.mail.R

/**
 * A sheet shown from the bottom of its screen's sheet container: its view (the content container,
 * the close and agree buttons, title and subtitle) in the sheet's theme, taking the given share of
 * the screen's height. Closing it takes it off the screen again.
 */
abstract class BottomSheetFragment : Fragment() {

    abstract fun getThemeResId(): Int

    /** The sheet's height in percent of the screen's height. */
    abstract fun getHeightPercent(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themed = inflater.cloneInContext(ContextThemeWrapper(requireContext(), getThemeResId()))
        val view = themed.inflate(R.layout.bottom_sheet_fragment, container, false)
        val percent = getHeightPercent()
        view.layoutParams.height = if (percent >= 100) ViewGroup.LayoutParams.MATCH_PARENT
            else resources.displayMetrics.heightPixels * percent / 100
        return view
    }

    /** Pops the transaction that showed the sheet, or removes the sheet when it was not kept on the back stack. */
    fun close() {
        if (!isAdded) return
        val fragmentManager = parentFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
