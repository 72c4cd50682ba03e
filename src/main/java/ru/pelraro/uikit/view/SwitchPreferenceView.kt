/*
 * Shows a title, a summary line and a switch in one inflated row, where the summary text depends
 * on the switch state. summaryOn and summaryOff hold the two texts; updateSummary copies the one
 * for the current state into the summary view and hides it when blank. setChecked, toggle,
 * setSummary and attribute parsing each call updateSummary after changing the state or the texts.
 * The children must be found before attributes are read, since the fields are lateinit.
 */
package ru.pelraro.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import ru.pelraro.ui.BottomSheetIds
import ru.pelraro.ui.BottomSheetLayouts
import ru.pelraro.ui.StyleableIds

class SwitchPreferenceView : FrameLayout {

    private lateinit var titleView: TextView

    private lateinit var summaryView: TextView

    private lateinit var switchView: SwitchCompat

    /**
     * Empty until attributes or setSummary fill it; an empty text hides the summary view.
     */
    private var summaryOn: String = ""

    private var summaryOff: String = ""

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): super(context, attrs, defStyleAttr) {
        initViews(attrs)
    }

    private fun applyAttributes(
        attrs: AttributeSet?
    ) {
        val a = context.obtainStyledAttributes(attrs, StyleableIds.SlidingTabIndicator, 0, 0)
        a.getString(StyleableIds.SlidingTabIndicator_4)?.let { title ->
            if (title.isNotBlank()) {
                titleView.text = title
            }
        }
        // A common summary overrides the separate on/off summaries.
        val summary = a.getString(StyleableIds.SlidingTabIndicator_1)
        // A blank common summary falls back to summaryOn when checked and summaryOff when unchecked.
        // Missing values become empty.
        if (summary.isNullOrBlank()) {
            summaryOn = a.getString(StyleableIds.SlidingTabIndicator_3) ?: ""
            summaryOff = a.getString(StyleableIds.SlidingTabIndicator_2) ?: ""
        } else {
            summaryOn = summary
            summaryOff = summary
        }
        switchView.isChecked = a.getBoolean(StyleableIds.SlidingTabIndicator_0, false)
        // Called here so the summary matches the initial checked state read just above.
        updateSummary()
        a.recycle()
    }

    private fun initViews(attrs: AttributeSet?) {
        val view = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
            .inflate(BottomSheetLayouts.switchPreferenceView, this, true)
        titleView = view.findViewById(BottomSheetIds.title)
        summaryView = view.findViewById(BottomSheetIds.summary)
        switchView = view.findViewById(BottomSheetIds.switcher)
        attrs?.let { applyAttributes(it) }
        // The inflated view is this row itself, so a tap anywhere toggles the switch.
        view.setOnClickListener {
            toggle()
        }
    }

    private fun updateSummary() {
        if (switchView.isChecked) {
            // E.g. summaryOn "On" and summaryOff "": checked shows "On", unchecked hides the
            // summary with GONE so it takes no space.
            summaryView.visibility = if (summaryOn.isBlank()) View.GONE else View.VISIBLE
            summaryView.text = summaryOn
        } else {
            summaryView.visibility = if (summaryOff.isBlank()) View.GONE else View.VISIBLE
            summaryView.text = summaryOff
        }
    }

    fun clearOnCheckedChangeListener() {
        switchView.setOnCheckedChangeListener(null)
    }

    val isChecked: Boolean
        get() = switchView.isChecked

    fun setChecked(checked: Boolean) {
        switchView.isChecked = checked
        updateSummary()
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // The listener receives only the new state; setChecked and toggle refresh the summary
        // themselves by calling updateSummary.
        switchView.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }

    fun setSummary(summary: String) {
        // One text for both states, so the summary no longer changes on toggle; an empty string
        // hides it.
        summaryOn = summary
        summaryOff = summary
        updateSummary()
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun toggle() {
        switchView.toggle()
        updateSummary()
    }

    // Children never get touches; a tap anywhere on the row toggles the switch.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
