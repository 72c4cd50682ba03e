/*
 * Checks three bottom-sheet components on a plain AppCompatActivity under Robolectric. The main
 * looper is advanced by fixed time steps so animations and posted work complete. Each test records
 * lifecycle callbacks in events and asserts the exact sequence, so a missing or repeated show,
 * hide, open or close fails the test.
 */
package com.vk.core

import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import com.vk.core.ui.bottomsheet.BaseModalDialogFragment
import com.vk.core.ui.bottomsheet.BottomSheetViewer
import com.vk.core.ui.bottomsheet.ModalBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BottomSheetTest {

    /**
     * Advances the paused main looper's clock by ms and runs every task due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Built per test instance, so each test gets its own activity and an empty events list.
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    private val activity = controller.get()
    private val events = mutableListOf<String>()

    @Test
    fun viewerOpensOverTheActivityReportsShowAndHideOnceAndClosesOnTheDim() {
        val text = TextView(activity).apply { text = "Move to folder" }
        val viewer = BottomSheetViewer(activity, object : BottomSheetViewer.Callback {
            override fun addContentView(parent: ViewGroup) = parent.addView(text)
            override fun contentHeight() = 300
            override fun onSlide(offset: Float) {}
            override fun onShow() { events += "show" }
            override fun onHide() { events += "hide" }
        })
        viewer.show()
        // Long enough for the show animation, so the content is attached and onShow has run once.
        idle(500)
        assertTrue(text.isAttachedToWindow)
        assertEquals(listOf("show"), events)

        // A click on the dim view behind the sheet closes it. The one-second idle lets the hide
        // finish.
        text.rootView.findViewById<android.view.View>(R.id.bv_dim).performClick()
        idle(1000)
        assertFalse(text.isAttachedToWindow)
        assertEquals(listOf("show", "hide"), events)
    }

    class Sheet : BaseModalDialogFragment() {
        /**
         * Sets the base fragment's tracker, which receives the open and close events.
         */
        fun track(delegate: EventDelegate) { tracker = delegate }
    }

    @Test
    fun modalDialogReportsOpenAndOneCloseWhenCancelledOnTheDim() {
        val sheet = Sheet()
        sheet.track(object : BaseModalDialogFragment.EventDelegate {
            override fun onOpen() { events += "open" }
            override fun onClose() { events += "close" }
        })
        sheet.show(activity.supportFragmentManager, "sheet")
        idle(100)
        val dialog = sheet.dialog!!
        assertTrue(dialog.isShowing)
        assertEquals(listOf("open"), events)

        // The point (-10, -10) lies outside the dialog, so the dialog treats the event as an
        // outside touch and cancels itself.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10f, -10f, 0))
        idle(100)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("open", "close"), events)
        // Dismissing a sheet that has already closed must not report a second close.
        sheet.dismiss()
        assertEquals(listOf("open", "close"), events)
    }

    @Test
    fun modalSheetReportsOneOpenPerShowingThroughBackgroundAndForeground() {
        val sheet = ModalBottomSheet.Builder(activity, object : BaseModalDialogFragment.EventDelegate {
            override fun onOpen() { events += "open" }
            override fun onClose() { events += "close" }
        }).setTitle("Menu").show("menu")
        idle(100)
        // Going to the background and back must not count as a new showing, so only one open is
        // expected.
        controller.pause().stop().start().resume()
        idle(100)
        sheet.dismiss()
        idle(100)
        assertEquals(listOf("open", "close"), events)
    }
}
