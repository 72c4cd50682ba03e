/*
 * Hosts the smart-sort settings screen and serves as its SnackbarUpdater. Every snackbar call is
 * passed on to a BottomAppBarSnackbarUpdater tied to the coordinator layout. onCreate sets up that
 * updater, and it must run before any snackbar call, because reading the lateinit field earlier
 * throws.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.snackbar.SnackbarUpdater
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.snackbar.BottomAppBarSnackbarUpdater

class SmartSortActivity : BaseMailActivity(), SnackbarUpdater {
    private lateinit var snackbarUpdater: SnackbarUpdater

    override fun showSnackbar(params: SnackbarParams): Boolean {
        // The delegate's own result is ignored.
        snackbarUpdater.showSnackbar(params)
        // This always reports the snackbar as handled.
        return true
    }

    override fun hideSnackbar(params: SnackbarParams) {
        snackbarUpdater.hideSnackbar(params)
    }

    override fun updateSnackbar(params: SnackbarParams) {
        snackbarUpdater.updateSnackbar(params)
    }

    override fun replaceSnackbar(
        oldState: SnackbarParams,
        newState: SnackbarParams
    ) {
        snackbarUpdater.replaceSnackbar(oldState, newState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.smart_sort_activity)
        // This must follow setContentView; before it, coordinator_layout cannot be found.
        snackbarUpdater = BottomAppBarSnackbarUpdater(findViewById<ViewGroup>(R.id.coordinator_layout), LayoutInflater.from(this), this)
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            addFragment(
                R.id.fragment_container,
                SmartSortFragment.newInstance()
            )
        }
    }
}
