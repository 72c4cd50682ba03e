package ru.pelraro.ui.fragments.settings.smartsort.kit

import android.content.Context
import android.widget.LinearLayout
import ru.pelraro.uikit.view.CheckboxPreferenceView
import ru.pelraro.uikit.view.SwitchPreferenceView

/**
 * One smart sort meta-thread's block: its switch and the "show in the folders list only" option.
 * Between beginUpdate and endUpdate the values are set without telling the listeners.
 */
class MetaThreadBlockView(context: Context, title: String, optionTitle: String) : LinearLayout(context) {
    private val switchRow = SwitchPreferenceView(context)
    private val optionRow = CheckboxPreferenceView(context)
    private var updating = false
    private var checkedListener: ((Boolean) -> Unit)? = null
    private var optionListener: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        switchRow.setTitle(title)
        optionRow.setTitle(optionTitle)
        addView(switchRow)
        addView(optionRow)
        switchRow.setOnCheckedChangeListener { if (!updating) checkedListener?.invoke(it) }
        optionRow.setOnCheckedChangeListener { if (!updating) optionListener?.invoke(it) }
    }

    fun beginUpdate() {
        updating = true
    }

    fun endUpdate() {
        updating = false
    }

    fun isChecked(): Boolean = switchRow.isChecked

    fun setChecked(checked: Boolean) {
        switchRow.setChecked(checked)
    }

    /** The option row is usable only while the meta-thread is on. */
    fun setOptionsEnabled(enabled: Boolean) {
        optionRow.isEnabled = enabled
        optionRow.alpha = if (enabled) 1f else 0.4f
    }

    fun isShowInFoldersListOnlyChecked(): Boolean = optionRow.isChecked

    fun setShowInFoldersListOnlyChecked(checked: Boolean) {
        optionRow.setChecked(checked)
    }

    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        checkedListener = listener
    }

    fun setOnShowInFoldersListOnlyChangeListener(listener: (Boolean) -> Unit) {
        optionListener = listener
    }
}
