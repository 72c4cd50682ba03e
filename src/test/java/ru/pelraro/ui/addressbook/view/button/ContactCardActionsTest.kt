/*
 * Inflates the card's action bar and binds lists of actions through ContactCardActionsBinder with
 * the app's configured actions config. Each bind fills the primary and secondary slots, sends the
 * remaining actions behind the More button, and hides or shows views in place. Rebinding the same
 * views must therefore bring back buttons an earlier bind hid.
 */
package ru.pelraro.ui.addressbook.view.button

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.ui.addressbook.card.ContactCardActionListener
import ru.pelraro.ui.addressbook.model.Action

/** The card's action bar: configured slots, the more button, buttons shown again once their action returns. */
@RunWith(RobolectricTestRunner::class)
class ContactCardActionsTest {

    @Test
    fun bindsConfiguredSlotsAndShowsHiddenButtonsAgain() {
        val app = RuntimeEnvironment.getApplication()
        val bar = LayoutInflater.from(app).inflate(R.layout.contact_card_actions_block, null) as ConstraintLayout
        val clicked = mutableListOf<Action>()
        val listener = object : ContactCardActionListener {
            override fun onActionClicked(action: Action) {
                clicked.add(action)
            }
        }
        val config = ConfigurationRepository.from(app).configuration.addressBookConfig.actionsConfig
        val binder = ContactCardActionsBinder(bar, listener, config)
        val primary = bar.findViewById<View>(R.id.primary_action_button)
        val secondary = bar.findViewById<View>(R.id.secondary_action_button)
        val more = bar.findViewById<View>(R.id.more_options_action)

        // WriteEmail takes the primary slot as "Write" and the secondary slot stays empty. The
        // other three go behind More as SaveContact, AddFilter, TurnOffNotification, which is not
        // their input order.
        binder.bind(listOf(Action.WriteEmail, Action.TurnOffNotification, Action.AddFilter, Action.SaveContact))
        assertEquals("Write", primary.findViewById<TextView>(R.id.action_button_text).text.toString())
        assertEquals(View.GONE, secondary.visibility)
        assertEquals(View.VISIBLE, more.visibility)
        assertEquals(listOf(Action.SaveContact, Action.AddFilter, Action.TurnOffNotification), binder.getMoreOptionActions())
        assertEquals(1, bar.findViewById<LinearLayout>(R.id.additional_actions_block).childCount)
        // Clicks reach the listener in click order, More being reported like any other action.
        more.performClick()
        primary.performClick()
        assertEquals(listOf(Action.More, Action.WriteEmail), clicked)

        // A rebind on the same views brings the secondary button back with VoiceCall as "Call" and
        // hides More, since nothing is left over.
        binder.bind(listOf(Action.WriteEmail, Action.VoiceCall))
        assertEquals(View.VISIBLE, secondary.visibility)
        assertEquals("Call", secondary.findViewById<TextView>(R.id.action_button_text).text.toString())
        assertEquals(View.GONE, more.visibility)

        // SaveContact alone fills no button slot, so the whole actions block is hidden.
        binder.bind(listOf(Action.SaveContact))
        assertEquals(View.GONE, bar.findViewById<View>(R.id.actions_block).visibility)
    }
}
