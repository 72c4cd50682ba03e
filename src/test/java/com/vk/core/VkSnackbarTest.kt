/*
 * Checks VkSnackbar on a plain AppCompatActivity, advancing the main looper by fixed steps. Two
 * snackbars built with different durations are shown in turn. The test checks that a new one
 * replaces the visible one, that one hides by itself once its duration passes, and that its action
 * button runs the callback once and hides it.
 */
package com.vk.core

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import com.vk.core.snackbar.VkSnackbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VkSnackbarTest {

    /**
     * Advances the main looper's clock by ms and runs every task due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * True only when the snackbar's view is attached, visible and showing this exact message.
     */
    private fun VkSnackbar.shownWith(text: String) =
        view.isAttachedToWindow && view.visibility == View.VISIBLE &&
            view.findViewById<TextView>(R.id.tv_message).text.toString() == text

    @Test
    fun showsOneAtATimeInOrderHidesAfterTimeoutAndRunsItsAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var undone = 0
        val deleted = VkSnackbar.Builder(activity).setMessage("Message deleted")
            .setButton("Undo") { undone++ }.setShowDuration(3000).create()
        val archived = VkSnackbar.Builder(activity).setMessage("Message archived").setShowDuration(2000).create()

        deleted.show()
        idle(1000)
        assertTrue(deleted.shownWith("Message deleted"))
        assertEquals("Undo", deleted.view.findViewById<TextView>(R.id.btn_action).text.toString())

        archived.show()
        idle(1000)
        // Showing a second snackbar detaches the first, so only one is on screen at a time.
        assertNull(deleted.view.parent)
        assertTrue(archived.shownWith("Message archived"))

        // Total time since archived was shown is 1000 + 2500 = 3500 ms, past its 2000 ms duration,
        // so it has hidden itself.
        idle(2500)
        assertNull(archived.view.parent)

        // A snackbar replaced earlier can be shown again.
        deleted.show()
        idle(1000)
        assertTrue(deleted.shownWith("Message deleted"))
        deleted.view.findViewById<TextView>(R.id.btn_action).performClick()
        idle(1000)
        // The action ran exactly once, and pressing it also hid the snackbar.
        assertEquals(1, undone)
        assertFalse(deleted.view.isAttachedToWindow)
    }
}
