/*
 * Drives MessageReminderPresenter against the real mail database, with a clock fixed at 1000 ms
 * and a minimum delay of 500 ms, and records what it shows through a stub view. Scheduling writes
 * the reminder column of the letter's row, which storedReminder reads back by server id. A time
 * earlier than now plus delay is raised to 1500, and removal writes 0.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.cmd.database.MailDatabase;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.analytics.ReminderAnalytics;
import ru.pelraro.ui.presentation.reminder.MessageReminderPresenter;
import ru.pelraro.ui.presentation.reminder.MessageReminderView;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TimeProvider;

/** A letter's reminder: never earlier than now + delay, kept on the letter, removed again. */
@RunWith(RobolectricTestRunner.class)
public class MessageReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns -1 when no row has that server id, so a missing letter can be told apart from a
     * stored 0.
     */
    private long storedReminder(String id) {
        MailDatabase db = Locator.from(app).locate(MailDatabase.class);
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT reminder FROM messages WHERE server_id = ?",
                new String[]{id})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void reminderIsClampedStoredShownAndRemoved() {
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        MailDatabase db = Locator.from(app).locate(MailDatabase.class);
        // Inserts letter m1 with only account, id, folder and date, leaving its reminder column to
        // the table's default.
        db.getWritableDatabase().execSQL("INSERT INTO messages (account, server_id, folder_id, date) VALUES (?, ?, 0, 1)",
                new Object[]{"anna@pelraro.ru", "m1"});
        List<String> shown = new ArrayList<>();
        // A one-element array lets the anonymous view change a flag it captures.
        boolean[] removable = {true};
        MessageReminderView view = new MessageReminderView() {
            @Override public void showReminder(long time, long delay) { shown.add("at " + time); }
            @Override public void showNoReminder() { shown.add("none"); }
            @Override public void clearReminder() { shown.add("cleared"); }
            @Override public void setRemoveEnabled(boolean enabled) { removable[0] = enabled; }
            @Override public void updateDateLabel(long time, boolean showYear, boolean isInPast) { shown.add("label " + time); }
        };
        MessageReminderPresenter presenter = new MessageReminderPresenter(view, new TimeProvider() { @Override public long getCurrentTimeMillis() { return 1000L; } }, CommonDataManager.from(app),
                "m1", 500L, new ReminderAnalytics(MailAppDependencies.analytics(app)));

        // 1200 is below 1000 + 500, so the stored time becomes 1500; 2000 is already later than
        // that minimum and is kept as given.
        presenter.scheduleReminder(1200L);
        assertEquals(1500L, storedReminder("m1"));
        presenter.scheduleAndTrack(2000L);
        assertEquals(2000L, storedReminder("m1"));

        // Setting 900 updates the label with 900 and turns removal off, while the refresh that
        // follows shows the clamped 1500.
        presenter.setReminderTime(900L);
        assertFalse(removable[0]);
        presenter.refreshReminder();
        assertEquals(List.of("label 900", "at 1500"), shown);
        // A time of 0 makes the next refresh show no reminder.
        presenter.setReminderTime(0L);
        presenter.refreshReminder();
        assertTrue(shown.contains("none"));

        presenter.removeReminder();
        assertEquals(0L, storedReminder("m1"));
    }
}
