package ru.pelraro.ui.snackbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ru.pelraro.snackbar.SnackbarUpdater

/**
 * Shows the snackbars of a screen without a bottom bar to anchor to, in the given layout
 * (the activity's content when it is no coordinator layout).
 */
class BottomAppBarSnackbarUpdater(
    container: ViewGroup?,
    inflater: LayoutInflater,
    activity: Activity
) : SnackbarUpdater by CoordinatorSnackbarUpdater(container as? CoordinatorLayout, inflater, activity, 0)
