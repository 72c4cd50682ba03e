/*
 * Builds an alert dialog holding two labelled date pickers, each preset from the range given
 * through setDateRange or, where a bound is null, from setCurrentDate's date. On OK it turns the
 * picked days into a begin at midnight and an end one millisecond before the next midnight and
 * passes both to the host activity. The setters must be called before the dialog is created,
 * because onCreateDialog reads the fields only then.
 */
package ru.pelraro.calendar.picker

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.my.mail.R
import java.util.Calendar
import java.util.Date

/**
 * Picks a date range: the first and the last day, each preset from the given range (or the
 * current date). The range, from the start of its first day to the end of its last, goes to the
 * host's Listener. Arguments: "startDayOfWeek" (a Calendar day) and "themeResource".
 */
class AdvancedDatePickerDialog : DialogFragment() {

    /**
     * Implemented by the host activity; if the activity doesn't implement it, the as? cast yields
     * null and the OK tap does nothing.
     */
    interface Listener {
        fun onDatesSelected(beginDate: Date?, endDate: Date?)
    }

    private var currentDate = Date()
    private var beginDate: Date? = null
    private var endDate: Date? = null

    fun setCurrentDate(date: Date) {
        currentDate = date
    }

    fun setDateRange(beginDate: Date?, endDate: Date?) {
        this.beginDate = beginDate
        this.endDate = endDate
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Without arguments, the first day of week falls back to the default locale's Calendar
        // value, and the theme below falls back to the default style.
        val from = addPicker(layout, R.string.advanced_search_date_from, R.id.advanced_search_date_from,
                beginDate, args.getInt("startDayOfWeek", Calendar.getInstance().firstDayOfWeek))
        val to = addPicker(layout, R.string.advanced_search_date_to, R.id.advanced_search_date_to,
                endDate, args.getInt("startDayOfWeek", Calendar.getInstance().firstDayOfWeek))
        return AlertDialog.Builder(context, args.getInt("themeResource", R.style.CaldroidMailApp))
                .setTitle(R.string.advanced_search_dates)
                .setView(layout)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    (activity as? Listener)?.onDatesSelected(dayOf(from, false), dayOf(to, true))
                }
                .create()
    }

    private fun addPicker(layout: LinearLayout, titleRes: Int, id: Int, date: Date?, firstDay: Int): DatePicker {
        layout.addView(TextView(layout.context).apply { setText(titleRes) })
        val calendar = Calendar.getInstance().apply { time = date ?: currentDate }
        return DatePicker(layout.context).apply {
            this.id = id
            firstDayOfWeek = firstDay
            updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            layout.addView(this)
        }
    }

    /**
     * clear() zeroes every field, so the result is midnight of the picked day in the default time
     * zone; DatePicker and Calendar both count months from 0, so the month passes through
     * unchanged.
     */
    private fun dayOf(picker: DatePicker, end: Boolean): Date = Calendar.getInstance().apply {
        clear()
        set(picker.year, picker.month, picker.dayOfMonth)
        if (end) {
            // For the end, one day forward and then 1 ms back: the last day of a month rolls to
            // the 1st of the next month, then returns to 23:59:59.999 of that last day.
            add(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.MILLISECOND, -1)
        }
    }.time
}
