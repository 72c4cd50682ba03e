package ru.pelraro.logic.reminder

import java.util.Calendar

/**
 * The four reminder choices offered from a given moment: in an hour, tomorrow morning, in two days'
 * morning and next week's morning (9:00 local time).
 */
class ReminderPeriodsProvider {

    fun getPeriodOne(now: Long) = RemindPeriod("in_hour", now + HOUR)

    fun getPeriodTwo(now: Long) = RemindPeriod("tomorrow", morningAfter(now, 1))

    fun getPeriodThree(now: Long) = RemindPeriod("in_two_days", morningAfter(now, 2))

    fun getPeriodFour(now: Long) = RemindPeriod("next_week", morningAfter(now, 7))

    private fun morningAfter(now: Long, days: Int): Long = Calendar.getInstance().run {
        timeInMillis = now
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, 9)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        timeInMillis
    }

    private companion object {
        const val HOUR = 60 * 60 * 1000L
    }
}
