package ru.pelraro.ui.presentation.reminder

/**
 * What MessageReminderPresenter shows: the reminder's time, or none.
 */
interface MessageReminderView {
    fun showReminder(reminderTime: Long, delayMillis: Long)
    fun showNoReminder()
    fun clearReminder()
    fun setRemoveEnabled(enabled: Boolean)
    fun updateDateLabel(time: Long, showYear: Boolean, isInPast: Boolean)
}
