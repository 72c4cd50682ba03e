/*
 * Lays out and draws three shared view helpers under Robolectric with explicit sizes, so positions
 * and colours can be checked exactly. The tip test places a tip with a SectionBackground near the
 * right edge of a 400-pixel-wide TipAnchorView and checks where its arrow piece lands. The other
 * tests check SimpleAdapter rows and VkThemeHelperBase's colour, tint and navigation-bar handling
 * against the theme's colour resources.
 */
package com.vk.core

import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import com.vk.core.drawable.SectionBackground
import com.vk.core.tips.TipAnchorView
import com.vk.core.ui.utils.SimpleAdapter
import com.vk.core.ui.utils.SimpleItem
import com.vk.core.ui.view.RecoloredDrawable
import com.vk.palette.VkThemeHelperBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreViewsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * A drawable whose intrinsic width is the given number and height is 10, so SectionBackground
     * can split its bounds by these widths.
     */
    private fun piece(width: Int) = GradientDrawable().apply { setSize(width, 10) }

    /**
     * Exact measure specs fix the size, and the layout places the view at the origin with no
     * parent needed.
     */
    private fun View.layoutAt(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    fun tipBelowAnAnchorNearTheEdgeStaysOnScreenWithItsArrowUnderTheAnchor() {
        // Side pieces are 10 wide and the arrow pieces 20 wide. The expected bounds below are
        // built from these widths.
        val left = piece(10); val arrowTop = piece(20); val arrowBottom = piece(20); val right = piece(10)
        val background = SectionBackground(left, arrowTop, arrowBottom, right)
        val tip = TextView(activity).apply {
            text = "Swipe a letter to archive it. ".repeat(4)
            this.background = background
        }
        val anchorView = TipAnchorView(activity).apply { addView(tip) }
        // The anchor spans x 380–400, flush with the right edge of the 400-pixel layout, and ends
        // at y 120.
        anchorView.setAnchor(RectF(380f, 100f, 400f, 120f), false, background, 1f, 200, false)
        anchorView.layoutAt(400, 800)

        val width = tip.measuredWidth
        // The tip cannot be centred under the anchor, so its right edge is held at 400 and its top
        // sits at the anchor's bottom, y 120.
        assertEquals(Rect(400 - width, 120, 400, 120 + tip.measuredHeight), Rect(tip.left, tip.top, tip.right, tip.bottom))
        // drawn over the tip, the arrow's middle is under the anchor's centre (x 390)
        background.setBounds(0, 0, tip.width, tip.height)
        // In the tip's own coordinates, the anchor centre x 390 is 390 - tip.left.
        assertEquals(390 - tip.left, arrowBottom.bounds.centerX())

        // shifted bounds: the pieces follow them (dx stays 400 - 390 - width / 2 past the edge)
        val dx = 390 + width / 2 - 400
        // Bounds 120 wide starting at x 10: half the width (60) minus half the arrow (10) gives
        // the left piece 50 + dx.
        background.bounds = Rect(10, 0, 130, 40)
        assertEquals(Rect(10, 0, 10 + dx + 50, 40), left.bounds)
        assertEquals(Rect(10 + dx + 50, 0, 10 + dx + 70, 40), arrowBottom.bounds)
        // The right piece fills whatever is left, up to the bounds' right edge at 130.
        assertEquals(Rect(10 + dx + 70, 0, 130, 40), right.bounds)
    }

    @Test
    fun simpleAdapterShowsIconAndTitleRowsAndHandsClicksOn() {
        val clicked = mutableListOf<Int>()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            // The click lambda receives the tapped item, and the test records its id.
            adapter = SimpleAdapter(listOf(
                SimpleItem(1, title = R.string.app_name, isTitle = true),
                SimpleItem(2, R.drawable.vk_bg_card_elevation8, R.string.vk_permissions_settings),
                SimpleItem(3, R.drawable.vk_bg_card_elevation8, R.string.vk_permissions_cancel, isDestructive = true)
            )) { clicked += it.id }
        }
        activity.setContentView(list)
        // Laying the list out makes RecyclerView bind its rows, so getChildAt can reach them.
        list.layoutAt(480, 800)

        fun row(i: Int) = list.getChildAt(i) as ViewGroup
        fun iconColor(i: Int) = (row(i).findViewById<ImageView>(R.id.icon).drawable as RecoloredDrawable).color
        assertEquals("Mail", row(0).findViewById<TextView>(R.id.title).text.toString())
        // A title row hides its icon.
        assertFalse(row(0).findViewById<ImageView>(R.id.icon).isShown)
        assertEquals("Settings", row(1).findViewById<TextView>(R.id.title).text.toString())
        // The icon of a normal row is recoloured with the accent colour, and a destructive row's
        // icon with red.
        assertEquals(activity.getColor(R.color.vk_azure_300), iconColor(1))
        assertEquals(activity.getColor(R.color.vk_red_nice), iconColor(2))

        row(1).performClick()
        row(2).performClick()
        // Only the rows that were clicked are reported, in click order, by id.
        assertEquals(listOf(2, 3), clicked)
    }

    @Test
    fun themeHelperResolvesThemeColoursTintsAndSetsTheNavigationBar() {
        // A theme attribute resolves to the colour the theme maps it to.
        assertEquals(activity.getColor(R.color.vk_azure_300), VkThemeHelperBase.resolveColor(activity, R.attr.vk_accent))
        val tinted = VkThemeHelperBase.getDrawable(activity, R.drawable.vk_bg_card_elevation8, R.attr.vk_destructive)
        assertEquals(activity.getColor(R.color.vk_red_nice), (tinted as RecoloredDrawable).color)
        val label = TextView(activity)
        VkThemeHelperBase.setDynamicTextColor(label, R.attr.vk_accent)
        assertEquals(activity.getColor(R.color.vk_azure_300), label.currentTextColor)

        val window = activity.window
        val lightFlag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        // The default navigation bar is white with the light-navigation flag set, so its icons
        // draw dark.
        VkThemeHelperBase.updateNavigationBar(window)
        assertEquals(Color.WHITE, window.navigationBarColor)
        assertTrue(window.decorView.systemUiVisibility and lightFlag != 0)
        // A dark colour clears the light flag again.
        VkThemeHelperBase.updateNavigationBarByColor(window, Color.BLACK)
        assertEquals(Color.BLACK, window.navigationBarColor)
        assertEquals(0, window.decorView.systemUiVisibility and lightFlag)
    }
}
