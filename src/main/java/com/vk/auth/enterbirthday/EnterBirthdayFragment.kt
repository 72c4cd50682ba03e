/*
 * Builds the birthday step in code and forwards its clicks to EnterBirthdayPresenter, which calls
 * back through showDate, showTooYoungError, lockContinueButton and showDatePicker. The shownDate
 * field records whether a date has been shown yet. showDatePicker uses it to choose between the
 * presenter's date and the partial birthday in the arguments made by createArgs. Dates here use
 * Calendar's zero-based month.
 */
package com.vk.auth.enterbirthday

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.auth.base.BaseAuthFragment
import com.vk.auth.common.R
import com.vk.superapp.core.api.models.SignUpIncompleteBirthday
import java.text.DateFormat

/** The sign-up's birthday screen, over [EnterBirthdayPresenter]. */
class EnterBirthdayFragment : BaseAuthFragment<EnterBirthdayPresenter>(), EnterBirthdayView {

    private lateinit var dateView: TextView
    private lateinit var tooYoungView: TextView
    private lateinit var chooseButton: Button
    private lateinit var continueButton: Button
    /**
     * Null until showDate receives a date; once set, showDatePicker stops using the argument-based
     * start date.
     */
    private var shownDate: SimpleDate? = null

    override fun createPresenter() = EnterBirthdayPresenter()

    override fun attachView() = presenter.attachView(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        dateView = TextView(context)
        // Starts hidden; showTooYoungError switches it between VISIBLE and GONE, so it takes no
        // space while off.
        tooYoungView = TextView(context).apply { setText(R.string.auth_screens_too_young); visibility = View.GONE }
        errorView = TextView(context)
        chooseButton = Button(context).apply {
            setText(R.string.auth_screens_choose_date)
            setOnClickListener { presenter.onChooseBirthdayClick() }
        }
        continueButton = Button(context).apply {
            setText(R.string.auth_screens_continue)
            setOnClickListener { presenter.onContinueClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.auth_screens_birthday_title) })
            addView(dateView)
            addView(chooseButton)
            addView(tooYoungView)
            addView(errorView)
            addView(continueButton)
        }
    }

    override fun showDate(date: SimpleDate?) {
        shownDate = date
        // A null date shows the placeholder string; otherwise the date is formatted in the device
        // locale's long style.
        dateView.text = date?.let { DateFormat.getDateInstance(DateFormat.LONG).format(it.toCalendar().time) }
            ?: getString(R.string.auth_screens_birthday_none)
    }

    override fun showTooYoungError(show: Boolean) {
        tooYoungView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun lockContinueButton(lock: Boolean) {
        continueButton.isEnabled = !lock
    }

    /** Until a date is chosen, the picker opens on the parts of the birthday the server already knows. */
    override fun showDatePicker(viewDate: SimpleDate, minDate: SimpleDate, maxDate: SimpleDate, onDatePicked: (SimpleDate) -> Unit) {
        val args = requireArguments()
        // Before any date is shown, each known part from the arguments replaces the matching part
        // of viewDate. With arguments day=5 and month=3 only, and viewDate 1/0/2000, the picker
        // opens on day 5, month index 2, year 2000.
        val date = if (shownDate != null) viewDate else SimpleDate(
            args.getInt("day", viewDate.dayOfMonth),
            if (args.containsKey("month")) args.getInt("month") - 1 else viewDate.month,
            args.getInt("year", viewDate.year)
        )
        // DatePickerDialog returns a zero-based month, the same as SimpleDate, so the picked value
        // needs no conversion.
        DatePickerDialog(requireContext(), { _, year, month, day -> onDatePicked(SimpleDate(day, month, year)) }, date.year, date.month, date.dayOfMonth).apply {
            // The bounds are the epoch milliseconds of local midnight on each SimpleDate, as
            // toCalendar builds them.
            datePicker.minDate = minDate.toCalendar().timeInMillis
            datePicker.maxDate = maxDate.toCalendar().timeInMillis
        }.show()
    }

    /**
     * Progress locks only the choose button; the Continue button is left to lockContinueButton.
     */
    override fun setUiLocked(lock: Boolean) {
        chooseButton.isEnabled = !lock
    }

    companion object {
        /** The parts of a birthday the server already knows, when it knows some (the month from 1). */
        fun createArgs(signUpIncompleteBirthday: SignUpIncompleteBirthday?) = Bundle().apply {
            // Unknown parts are left out of the bundle rather than stored as zero, so containsKey
            // and the getInt defaults in showDatePicker can tell them apart.
            signUpIncompleteBirthday?.day?.let { putInt("day", it) }
            signUpIncompleteBirthday?.month?.let { putInt("month", it) }
            signUpIncompleteBirthday?.year?.let { putInt("year", it) }
        }
    }
}
