/*
 * Shows a title next to a checkbox in one inflated row and exposes the checkbox's state, toggling
 * and listener through this view. The three-argument constructor inflates the layout and finds the
 * children before reading XML attributes, so the lateinit fields are set before any attribute is
 * applied.
 */
package ru.pelraro.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.pelraro.ui.BottomSheetIds
import ru.pelraro.ui.BottomSheetLayouts
import ru.pelraro.ui.StyleableIds

class CheckboxPreferenceView : FrameLayout {

    private lateinit var titleView: TextView

    private lateinit var checkBox: CheckBox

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
        val a = context.obtainStyledAttributes(attrs, StyleableIds.CarouselMenu, 0, 0)
        // A missing or blank title leaves the text the layout already has.
        a.getString(StyleableIds.CarouselMenu_1)?.let { title ->
            if (title.isNotBlank()) {
                titleView.text = title
            }
        }
        checkBox.isChecked = a.getBoolean(StyleableIds.CarouselMenu_0, false)
        a.recycle()
    }

    private fun initViews(attrs: AttributeSet?) {
        // Inflating with attachToRoot true returns this view itself, so the click listener below
        // covers the whole row.
        val view = ContextCompat.getSystemService(context, LayoutInflater::class.java)!!
            .inflate(BottomSheetLayouts.checkboxPreferenceView, this, true)
        titleView = view.findViewById(BottomSheetIds.title)
        checkBox = view.findViewById(BottomSheetIds.checkbox)
        // Without attrs the checkbox keeps the state the layout gives it.
        attrs?.let { applyAttributes(it) }
        view.setOnClickListener {
            toggle()
        }
    }

    fun clearOnCheckedChangeListener() {
        checkBox.setOnCheckedChangeListener(null)
    }

    val isChecked: Boolean
        get() = checkBox.isChecked

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Each call replaces the previous listener; it fires whenever the state changes, including
        // through setChecked and toggle.
        checkBox.setOnCheckedChangeListener { _, isChecked -> listener(isChecked) }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun toggle() {
        checkBox.toggle()
    }

    // Children never get touches; a tap anywhere on the row toggles the checkbox.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
