package ru.pelraro.ui.presentation.reminder

import ru.pelraro.logic.reminder.RemindPeriod

/**
 * The "remind me about this letter" dialog: it offers periods and tracks the choice.
 */
interface LetterReminderDialogPresenter {

    fun onPeriodSelected(period: RemindPeriod)

    fun onDismissed()

    fun onCancelled()

    fun onShow()

    interface LetterReminderView {
        fun selectPeriod(period: RemindPeriod)

        fun showPeriods(periods: List<RemindPeriod>)
    }
}
