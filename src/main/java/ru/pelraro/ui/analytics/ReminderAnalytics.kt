package ru.pelraro.ui.analytics

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.logic.reminder.RemindPeriod

/**
 * Reminder events, sent through the app's analytics.
 */
class ReminderAnalytics(private val analytics: MailAppAnalytics) {

    fun trackPeriodSelected(time: Long, period: RemindPeriod) {
        analytics.reminderAction("PeriodSelected", period.name, time)
    }

    fun trackCancelled(time: Long) {
        analytics.reminderAction("Cancelled", null, time)
    }
}
