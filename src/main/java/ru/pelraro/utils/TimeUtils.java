package ru.pelraro.utils;

import java.util.Calendar;

/**
 * Calendar helpers.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** A calendar in the default time zone set to the given moment. */
    public static Calendar getCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }
}
