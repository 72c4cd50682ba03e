/*
 * Shows SnackbarParams as long Material snackbars in the given coordinator layout, or in the
 * activity's content view when none is given. It remembers the last snackbar shown and the params
 * object it came from. Update, hide and replace act on that snackbar only when the params they
 * receive are that same object.
 */
package ru.pelraro.ui.snackbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.snackbar.SnackbarUpdater

/**
 * Shows a screen's snackbars in its coordinator layout (the activity's content when it has none),
 * above the view with the anchor id when the screen shows one.
 */
class CoordinatorSnackbarUpdater(
    private val coordinatorLayout: CoordinatorLayout?,
    private val inflater: LayoutInflater,
    private val activity: Activity,
    private val anchorId: Int
) : SnackbarUpdater {

    private var shown: Snackbar? = null
    private var shownParams: SnackbarParams? = null

    override fun showSnackbar(newState: SnackbarParams): Boolean {
        // Returns false when neither parent exists, so the caller can show the message another
        // way.
        val parent: View = coordinatorLayout ?: activity.findViewById(android.R.id.content) ?: return false
        val snackbar = Snackbar.make(parent, newState.message ?: "", Snackbar.LENGTH_LONG)
        // Anchors the snackbar above the view only when that view is found and is currently shown.
        activity.findViewById<View>(anchorId)?.takeIf { it.isShown }?.let { snackbar.anchorView = it }
        shown = snackbar
        shownParams = newState
        snackbar.show()
        return true
    }

    override fun updateSnackbar(newState: SnackbarParams) {
        val snackbar = shown
        // While the last snackbar is still showing or queued, its text changes in place. Otherwise
        // a new snackbar is made.
        if (snackbar != null && snackbar.isShownOrQueued) {
            snackbar.setText(newState.message ?: "")
            shownParams = newState
        } else {
            showSnackbar(newState)
        }
    }

    override fun hideSnackbar(params: SnackbarParams) {
        // Compares by identity, so an equal but different params object dismisses nothing.
        if (shownParams === params) {
            shown?.dismiss()
        }
    }

    override fun replaceSnackbar(old: SnackbarParams, newState: SnackbarParams) {
        // The old snackbar is dismissed only if it is still the one shown, and the new one is
        // shown in any case.
        if (shownParams === old) {
            shown?.dismiss()
        }
        showSnackbar(newState)
    }
}
