/*
 * Tracks whether the bottom bar is shown by listening to it from construction onward. It saves
 * that flag to a Bundle and restores it, so the state survives recreation. The flag starts as
 * true.
 */
package ru.pelraro.portal.kit.bottombar

import android.os.Bundle
import ru.pelraro.ui.bottombar.AnimationType
import ru.pelraro.ui.bottombar.BottomBar

class BottomBarVisibility(private val bottomBar: BottomBar) : BottomBar.BottomBarListener {

    var isBarShown: Boolean = true
        private set

    init {
        bottomBar.addListener(this)
    }

    override fun onBarShown() {
        isBarShown = true
    }

    override fun onBarHidden() {
        isBarShown = false
    }

    /**
     * Progress is ignored; only the shown and hidden events change the flag.
     */
    override fun onBarAnimating(progress: Float, animationType: AnimationType) {
    }

    private fun readShownFlag(bundle: Bundle): Boolean {
        return bundle.getBoolean(IS_BOTTOM_BAR_SHOWN)
    }

    private fun writeShownFlag(bundle: Bundle, isShown: Boolean) {
        bundle.putBoolean(IS_BOTTOM_BAR_SHOWN, isShown)
    }

    fun saveState(outState: Bundle) {
        writeShownFlag(outState, isBarShown)
    }

    fun restoreState(bundle: Bundle?) {
        // A null bundle means shown, but a bundle without the key gives false, because
        // Bundle.getBoolean defaults to false.
        isBarShown = bundle == null || readShownFlag(bundle)
    }

    /**
     * After this the flag keeps its last value and no longer follows the bar.
     */
    fun detachFromBar() {
        bottomBar.removeListener(this)
    }

    companion object {
        private const val IS_BOTTOM_BAR_SHOWN = "is_bottom_bar_shown"
    }

}
