/*
 * Hosts the contact card screen and serves as its snackbar host. On first creation it reads the
 * contact and source from intent extras and adds `ContactCardFragment` into the content container.
 * Every snackbar call is delegated to a `BottomAppBarSnackbarUpdater` that is rebuilt in each
 * `onStart`.
 */
package ru.pelraro.ui.addressbook.card

import android.os.Bundle
import android.view.LayoutInflater
import com.my.mail.R
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.snackbar.SnackbarUpdater
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.ui.snackbar.BottomAppBarSnackbarUpdater
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "ContactActivity")
class ContactActivity : BaseMailActivity(), SnackbarUpdater {

    /**
     * Assigned in onStart; a snackbar call before the first onStart throws because the lateinit
     * property is not initialised.
     */
    private lateinit var snackBarUpdater: SnackbarUpdater

    override fun showSnackbar(params: SnackbarParams): Boolean =
        snackBarUpdater.showSnackbar(params)

    override fun updateSnackbar(params: SnackbarParams) {
        snackBarUpdater.updateSnackbar(params)
    }

    override fun replaceSnackbar(oldState: SnackbarParams, newState: SnackbarParams) {
        snackBarUpdater.replaceSnackbar(oldState, newState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the card fragment, so adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            // A missing or non-ContactInfo extra makes this cast throw.
            val contactInfo = intent.getSerializableExtra("contactInfo") as ContactInfo
            val from = intent.getStringExtra("from")
            addFragment(android.R.id.content, ContactCardFragment.newInstance(contactInfo, from))
        }
    }

    override fun onStart() {
        super.onStart()
        // Rebuilt on every start and bound to the layout's coordinator_layout.
        snackBarUpdater = BottomAppBarSnackbarUpdater(
            findViewById(R.id.coordinator_layout),
            LayoutInflater.from(this),
            this
        )
    }
}
