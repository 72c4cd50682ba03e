package ru.pelraro.logic.reminder

/**
 * A reminder choice: its name and the moment (ms) it reminds at.
 */
data class RemindPeriod(val name: String, val remindAt: Long)
