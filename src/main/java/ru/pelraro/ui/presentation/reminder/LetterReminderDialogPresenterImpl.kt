/*
 * Shows the reminder-period choices for a letter and records the user's choice or cancellation.
 * onShow reads the current time once and passes that same instant to each of the four period
 * getters, so all four options are computed against one moment. Period selection is forwarded to
 * the view and logged to analytics. Cancellation sets a flag and is logged.
 */
package ru.pelraro.ui.presentation.reminder

import androidx.annotation.Keep
import ru.pelraro.logic.reminder.RemindPeriod
import ru.pelraro.logic.reminder.ReminderPeriodsProvider
import ru.pelraro.ui.analytics.ReminderAnalytics
import ru.pelraro.utils.TimeProvider

class LetterReminderDialogPresenterImpl(private val view: LetterReminderDialogPresenter.LetterReminderView,
                                        private val timeProvider: TimeProvider,
                                        private val reminderPeriodsProvider: ReminderPeriodsProvider,
                                        private val analytics: ReminderAnalytics) : LetterReminderDialogPresenter {

    override fun onPeriodSelected(period: RemindPeriod) {
        view.selectPeriod(period)
        analytics.trackPeriodSelected(timeProvider.currentTimeMillis, period)
    }

    override fun onDismissed() {
    }

    override fun onCancelled() {
        isCancelled = true
        analytics.trackCancelled(timeProvider.currentTimeMillis)
    }

    /**
     * Stays null until onCancelled sets it to true; nothing here ever sets it to false.
     */
    @get:Keep
    var isCancelled: Boolean? = null
        private set

    override fun onShow() {
        val now = timeProvider.currentTimeMillis
        view.showPeriods(listOf(reminderPeriodsProvider.getPeriodOne(now),
                reminderPeriodsProvider.getPeriodTwo(now),
                reminderPeriodsProvider.getPeriodThree(now),
                reminderPeriodsProvider.getPeriodFour(now)))
    }
}
