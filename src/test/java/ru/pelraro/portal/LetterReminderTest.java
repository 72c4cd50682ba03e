/*
 * Builds the letter reminder dialog presenter with a fixed clock, a stub view and the real periods
 * provider. It then checks the four periods shown and the analytics event left by the choice.
 * Every expected time is derived from the same nowMs that the clock returns.
 */
package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.pelraro.analytics.MailAppAnalytics;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.reminder.RemindPeriod;
import ru.pelraro.logic.reminder.ReminderPeriodsProvider;
import ru.pelraro.ui.analytics.ReminderAnalytics;
import ru.pelraro.ui.presentation.reminder.LetterReminderDialogPresenter;
import ru.pelraro.ui.presentation.reminder.LetterReminderDialogPresenterImpl;
import ru.pelraro.utils.TimeProvider;

/** The letter reminder dialog offers its four periods from one moment and tracks the choice. */
@RunWith(RobolectricTestRunner.class)
public class LetterReminderTest {

    @Test
    public void periodsComeFromOneMomentAndTheChoiceIsTracked() {
        // A local moment late in the evening, so the next-morning period falls on the following
        // day of the month. Milliseconds keep their current value, which does not matter because
        // both the clock and the checks use nowMs.
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.MARCH, 2, 22, 30, 0);
        long nowMs = now.getTimeInMillis();
        List<RemindPeriod> shown = new ArrayList<>();
        List<RemindPeriod> selected = new ArrayList<>();
        MailAppAnalytics analytics = MailAppDependencies.analytics(RuntimeEnvironment.getApplication());
        LetterReminderDialogPresenterImpl presenter = new LetterReminderDialogPresenterImpl(
                new LetterReminderDialogPresenter.LetterReminderView() {
                    @Override public void selectPeriod(RemindPeriod period) { selected.add(period); }
                    @Override public void showPeriods(List<RemindPeriod> periods) { shown.addAll(periods); }
                },
                new TimeProvider() { @Override public long getCurrentTimeMillis() { return nowMs; } },
                new ReminderPeriodsProvider(), new ReminderAnalytics(analytics));
        presenter.onShow();
        assertEquals(4, shown.size());
        // The first period is one hour on, 3 600 000 ms after now.
        assertEquals(nowMs + 3600_000L, shown.get(0).getRemindAt());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(shown.get(1).getRemindAt());
        // The second period lands on the next day at 9:00.
        assertEquals(3, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, tomorrow.get(Calendar.HOUR_OF_DAY));
        presenter.onPeriodSelected(shown.get(3));
        assertEquals(List.of(shown.get(3)), selected);
        List<String> events = analytics.getEvents();
        // The last logged event carries the fourth period's key, next_week, together with nowMs.
        assertEquals("reminderAction[PeriodSelected, next_week, " + nowMs + "]", events.get(events.size() - 1));
    }
}
