package ru.pelraro.ui.calendar;

/**
 * The calendar screen.
 */
public class CalendarActivity extends android.app.Activity {
}
