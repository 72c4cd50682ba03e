/*
 * Manages the reminder time of one message, identified by messageId, and keeps every shown or
 * stored time at least delayMillis in the future. setReminderTime stores the chosen time in
 * reminderTime and updates the date label and remove button. refreshReminder, restoreReminder and
 * removeReminder then read that stored value. Scheduling writes to MailContentManager, and the
 * view is sent the clamped time together with delayMillis. Most actions also report the current
 * time and the relevant reminder time to ReminderAnalytics.
 */
package ru.pelraro.ui.presentation.reminder

import java.util.Calendar
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.ui.analytics.ReminderAnalytics
import ru.pelraro.utils.TimeProvider
import ru.pelraro.utils.TimeUtils

/**
 * Messages reminders presenter
 *
 * @see MessageReminderView
 */
class MessageReminderPresenter(private val view: MessageReminderView,
                               private val timeProvider: TimeProvider,
                               private val dataManager: MailContentManager,
                               private val messageId: String,
                               private val delayMillis: Long,
                               private val analytics: ReminderAnalytics) {
    /**
     * The last time accepted by setReminderTime; null before the first call, and zero or negative
     * means no reminder.
     */
    private var reminderTime: Long? = null

    /**
     * Raises a missing or too-early time to now plus delayMillis. With now = 1_000_000 and delay =
     * 60_000, the minimum is 1_060_000: a request of 1_030_000 or null becomes 1_060_000, while
     * 2_000_000 is kept.
     */
    private fun clampReminderTime(reminderTime: Long?): Long {
        val minTime = timeProvider.currentTimeMillis + delayMillis
        return reminderTime?.takeIf { it >= minTime } ?: minTime
    }

    /**
     * Schedule reminder with specified dateTime
     *
     * @param reminderTime milliseconds when reminder should appear
     */
    fun scheduleReminder(reminderTime: Long) {
        dataManager.setMessageReminder(messageId, clampReminderTime(reminderTime))
    }

    /**
     * Show reminder time
     */
    fun showReminderTime(selectedTime: Long) {
        view.showReminder(clampReminderTime(selectedTime), delayMillis)
    }

    /**
     * @param reminderTime Schedule reminder with specified dateTime
     */
    fun scheduleAndTrack(reminderTime: Long) {
        dataManager.setMessageReminder(messageId, clampReminderTime(reminderTime))
        // Analytics receives the requested time, not the clamped value that was stored.
        analytics.trackScheduled(timeProvider.currentTimeMillis, reminderTime)
    }

    /**
     * Force recheck date
     */
    fun refreshReminder() {
        val result = reminderTime
        // A null, zero or negative stored time counts as no reminder.
        if (result != null && result > 0) {
            // Clamping is applied again on each refresh, so a stored time that has since fallen
            // behind now plus delay is shown as the new minimum.
            view.showReminder(clampReminderTime(reminderTime), delayMillis)
            analytics.trackRefreshed(timeProvider.currentTimeMillis, reminderTime)
        } else {
            view.showNoReminder()
            analytics.trackCleared(timeProvider.currentTimeMillis)
        }
    }

    /**
     * Remove reminder from datastore
     */
    fun removeReminder() {
        dataManager.removeMessageReminder(messageId)
        analytics.trackRemoved(timeProvider.currentTimeMillis, reminderTime)
    }

    fun restoreReminder() {
        // If no time was ever set, reminderTime is null, and the view is shown now plus
        // delayMillis.
        view.showReminder(clampReminderTime(reminderTime), delayMillis)
        analytics.trackRestored(timeProvider.currentTimeMillis, reminderTime)

    }

    fun setReminderTime(time: Long) {
        // The first call always passes; later calls with the same value change nothing and send no
        // analytics.
        if(reminderTime == null || time != reminderTime){
            reminderTime = time
            // A zero or negative time clears the reminder and disables removal.
            if (time <= 0) {
                view.clearReminder()
                view.setRemoveEnabled(false)
            } else {
                // The current time comes from the TimeProvider, but the selected time is read into
                // a default Calendar. The years are then compared, so the label shows the year
                // only when the selection falls in a different calendar year than now.
                val currentTime = TimeUtils.getCalendar(timeProvider.currentTimeMillis)
                val currentYear = currentTime.get(Calendar.YEAR)
                val calendarTime = Calendar.getInstance()
                calendarTime.timeInMillis = time
                val selectedYear = calendarTime.get(Calendar.YEAR)
                // A time earlier than now is marked as past, and removal is disabled for it.
                val isInPast = currentTime.timeInMillis > time
                view.updateDateLabel(time, currentYear != selectedYear,isInPast)
                view.setRemoveEnabled(!isInPast)
                analytics.trackTimeSet(messageId, currentTime.timeInMillis, calendarTime.timeInMillis)
            }
        }
    }
}
