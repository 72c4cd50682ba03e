/*
 * Each method sends one reminder event under its fixed name through
 * MailAppAnalytics.reminderAction. In every method except trackTimeSet, the event's moment goes as
 * the last argument.
 */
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

    fun trackScheduled(time: Long, reminderTime: Long) {
        analytics.reminderAction("Scheduled", reminderTime, time)
    }

    fun trackRefreshed(time: Long, reminderTime: Long?) {
        analytics.reminderAction("Refreshed", reminderTime, time)
    }

    fun trackCleared(time: Long) {
        analytics.reminderAction("Cleared", null, time)
    }

    fun trackRemoved(time: Long, reminderTime: Long?) {
        analytics.reminderAction("Removed", reminderTime, time)
    }

    fun trackRestored(time: Long, reminderTime: Long?) {
        analytics.reminderAction("Restored", reminderTime, time)
    }

    fun trackTimeSet(messageId: String, time: Long, reminderTime: Long) {
        // Sends the message id and the gap between the reminder and the moment it was set: a
        // reminder at 10000 set at 4000 reports 6000.
        analytics.reminderAction("TimeSet", messageId, reminderTime - time)
    }
}
