package com.vk.auth.enterbirthday

import com.vk.auth.base.AuthView

/** The sign-up's birthday screen. */
interface EnterBirthdayView : AuthView {
    fun showDate(date: SimpleDate?)
    fun showTooYoungError(show: Boolean)
    fun lockContinueButton(lock: Boolean)
    /** The date picker between [minDate] and [maxDate], on [viewDate]; the pick goes to [onDatePicked]. */
    fun showDatePicker(viewDate: SimpleDate, minDate: SimpleDate, maxDate: SimpleDate, onDatePicked: (SimpleDate) -> Unit)
}
