/*
 * Shows MoreOptionsDialogFragment over a bare activity, with a test fragment as its target. The
 * sheet must draw one row per action given to setActions, in that order. A click must hand the
 * row's Action to the target's ContactCardActionListener and dismiss the sheet.
 */
package ru.pelraro.ui.addressbook.card

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.ui.addressbook.model.Action

/** The card's more-options sheet: one row per action, a pick reaches the card and closes the sheet. */
@RunWith(RobolectricTestRunner::class)
class MoreOptionsSheetTest {

    /**
     * A headless fragment that records every action handed to it, so the test can check what the
     * sheet delivered.
     */
    class Card : Fragment(), ContactCardActionListener {
        val picked = mutableListOf<Action>()
        override fun onActionClicked(action: Action) {
            picked.add(action)
        }
    }

    @Test
    fun listsActionsAndHandsThePickToTheCard() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme goes on the activity before setup() runs onCreate, because AppCompat needs an
        // AppCompat-derived theme by then.
        controller.get().setTheme(R.style.Theme_Mail)
        val activity = controller.setup().get()
        val card = Card()
        // commitNow adds the fragment at once, so it is attached to the same manager before it
        // becomes the sheet's target.
        activity.supportFragmentManager.beginTransaction().add(card, "card").commitNow()

        val sheet = MoreOptionsDialogFragment()
        @Suppress("DEPRECATION")
        sheet.setTargetFragment(card, 0)
        sheet.setActions(listOf(Action.SaveContact, Action.PhoneCall("+7 900 111-22-33")))
        sheet.show(activity.supportFragmentManager, "more")
        // show() commits asynchronously; idling runs that transaction so requireView has a view.
        shadowOf(Looper.getMainLooper()).idle()

        val rows = sheet.requireView().findViewById<ViewGroup>(R.id.action_container)
        assertEquals(2, rows.childCount)
        assertEquals("Save to contacts", rows.getChildAt(0).findViewById<TextView>(R.id.item_text).text.toString())
        assertEquals("Call +7 900 111-22-33", rows.getChildAt(1).findViewById<TextView>(R.id.item_text).text.toString())

        rows.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also proves the click delivered exactly one action, and the PhoneCall keeps its
        // number.
        assertEquals("+7 900 111-22-33", (card.picked.single() as Action.PhoneCall).phone)
        assertFalse(sheet.isAdded)
    }
}
