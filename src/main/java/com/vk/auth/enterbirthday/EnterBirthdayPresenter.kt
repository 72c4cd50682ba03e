/*
 * Runs the birthday step of sign-up: it holds the chosen date, shows it and checks it against an
 * age range loaded for the sign-up country. Each new date goes through updateView. The date picker
 * is bounded by that range, and onContinueClick hands a non-null date to the sign-up strategy.
 */
package com.vk.auth.enterbirthday

import android.annotation.SuppressLint
import com.vk.auth.base.BaseAuthPresenter
import com.vk.auth.main.AuthStatSender
import io.reactivex.rxjava3.functions.Consumer
import java.util.Calendar

class EnterBirthdayPresenter : BaseAuthPresenter<EnterBirthdayView>() {

    companion object {
        const val DEF_MAX_AGE = 116
        const val DEF_MIN_AGE = 14
    }

    /**
     * Starts from any birthday already in the sign-up data; each assignment calls updateView with
     * no range, so the range is loaded again.
     */
    private var selectedDate: SimpleDate? = signUpData.birthday
        set(value) {
            field = value
            updateView()
        }

    /**
     * With no range passed in, the too-young check finishes later, after the date and button state
     * are already shown.
     */
    private fun updateView(minMaxAge: Pair<Int, Int>? = null) {
        val date = selectedDate

        if (date != null) {
            if (minMaxAge != null) {
                checkTooYoung(date, minMaxAge)
            } else {
                subscribeMinMaxAge {
                    checkTooYoung(date, it)
                }
            }
        } else {
            view?.showTooYoungError(false)
        }

        view?.showDate(date)
        view?.lockContinueButton(date == null)
    }

    override val authScreen: AuthStatSender.Screen
        get() = AuthStatSender.Screen.BIRTHDAY

    override fun attachView(view: EnterBirthdayView) {
        super.attachView(view)
        updateView()
    }

    // Falls back to the default age range if the limits can't be loaded
    @SuppressLint("CheckResult")
    private fun subscribeMinMaxAge(consumer: Consumer<Pair<Int, Int>>) {
        // onErrorReturn comes before doOnSuccess, so a fallback also counts as success and each
        // increment gets its decrement.
        signUpModel.getMinMaxAge(signUpData.country)
            .onErrorReturn { Pair(DEF_MIN_AGE, DEF_MAX_AGE) }
            .doOnSubscribe { progressCount++ }
            .doOnSuccess { progressCount-- }
            .subscribe(consumer)
    }

    private fun checkTooYoung(selectedDate: SimpleDate, minMaxAge: Pair<Int, Int>) {
        val selectedCalendar = selectedDate.toCalendar()

        // With a minimum of 14, the cutoff is today moved back 14 years, and a birthday after it
        // is flagged.
        val minAgeCalendar = Calendar.getInstance().apply { add(Calendar.YEAR, -minMaxAge.first) }.let(::SimpleDate).toCalendar()
        val tooYoung = selectedCalendar > minAgeCalendar

        view?.showTooYoungError(tooYoung)
    }

    private fun Int.getSimpleDate(): SimpleDate = Calendar.getInstance().apply { add(Calendar.YEAR, -this@getSimpleDate) }.let(::SimpleDate)

    fun onChooseBirthdayClick() {
        // The oldest age gives the earliest date and the youngest gives the latest, where the
        // picker opens if no date is chosen.
        subscribeMinMaxAge { minMaxAge ->
            val minDate = minMaxAge.second.getSimpleDate()
            val maxDate = minMaxAge.first.getSimpleDate()

            val viewDate = selectedDate ?: maxDate

            view?.showDatePicker(viewDate, minDate, maxDate) { date ->
                selectedDate = date
                updateView(minMaxAge)
            }
        }
    }

    fun onContinueClick() {
        val date = selectedDate
        if (date != null) {
            signUpStrategy.onBirthdayEnteredInternal(date, authActionsDelegate)
            statSender.onScreenSuccess(authScreen)
        } else {
            view?.lockContinueButton(true)
        }
    }
}
