/*
 * Three tests of appearance settings. The first installs a configuration with threads, portal and
 * dark theme switched on, and checks the row list AppearanceSettingsScreen publishes after two
 * onAttach calls. The second builds a ThreadsInteractor on the default shared preferences. It
 * checks that a click writes threads_filter to the stub server's account settings, and that once
 * the server's settings carry "refuse", a click leaves state, enabled flag and server value as
 * they were and publishes an error string. The third gets the interactor through
 * ThreadsInteractorFactory from a fragment and checks that a click under PIN lock does not change
 * the server value.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.DefaultConfiguration;
import ru.pelraro.execution.TaskExecutor;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.pin.PinCode;
import ru.pelraro.pin.PinManager;
import ru.pelraro.prefs.toggle.interactor.ToggleInteractor;
import ru.pelraro.ui.fragments.settings.appearance.AppearanceSettingsItems;
import ru.pelraro.ui.fragments.settings.appearance.AppearanceSettingsScreen;
import ru.pelraro.ui.fragments.settings.appearance.threads.ThreadsInteractor;
import ru.pelraro.ui.fragments.settings.appearance.threads.ThreadsInteractorFactory;
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortActivity;
import stubs.server.StubServer;

/** Appearance settings: its rows; the threads toggle sets the account filter and rolls back on error. */
@RunWith(RobolectricTestRunner.class)
public class AppearanceSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsFollowTheConfigurationAndAreListedOnce() {
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // Only these three flags are overridden; every other setting keeps DefaultConfiguration's
        // value.
        ConfigurationRepository.from(app).setConfiguration(new DefaultConfiguration() {
            @Override
            public boolean isThreadsEnabled() {
                return true;
            }

            @Override
            public boolean isPortalEnabled() {
                return true;
            }

            @Override
            public boolean isDarkThemeEnabled() {
                return true;
            }
        });
        AppearanceSettingsScreen screen = new AppearanceSettingsScreen(app);
        // onAttach is called twice and the result is compared with an exact list. Rows appended
        // again by the second attach would make the list longer and fail the check.
        screen.onAttach();
        screen.onAttach();
        // Seven rows in this order, from the portal mode toggle to smart sort.
        assertEquals(List.of(AppearanceSettingsItems.PORTAL_MODE_TOGGLE, AppearanceSettingsItems.DARK_THEME,
                AppearanceSettingsItems.THEME_PICKER, AppearanceSettingsItems.AVATAR_IN_MESSAGE_LIST,
                AppearanceSettingsItems.MESSAGE_SNIPPETS, AppearanceSettingsItems.THREADS_CHECKBOX,
                AppearanceSettingsItems.SMART_SORT), screen.getItemsState().getValue());
    }

    @Test
    public void threadsToggleSetsTheAccountFilterAndRollsBackWhenRefused() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Preference key "prefs_key_threads" with default false, so the first click turns threads
        // on.
        ThreadsInteractor toggle = new ThreadsInteractor(prefs, "prefs_key_threads", false,
                MailAppDependencies.analytics(app), CommonDataManager.from(app), new TaskExecutor());
        JsonObject settings = server.state().getAsJsonObject("settings");
        JsonObject account = settings.getAsJsonObject("accounts").getAsJsonObject("anna@pelraro.ru");

        toggle.onToggleClicked();
        // The server write happens asynchronously; the local state is checked only after the
        // server shows true.
        SmartSortSettingsTest.await(() -> account.get("threads_filter").getAsBoolean());
        assertTrue(toggle.getState());

        // From now on the stub server refuses settings changes, so this second click, which tries
        // to turn threads off, fails.
        settings.addProperty("refuse", true);
        toggle.onToggleClicked();
        SmartSortSettingsTest.await(() -> toggle.getErrorMessage().getValue() != null);
        // The error is published as a string resource id.
        assertEquals(R.string.thread_preference_sync_fail, (int) toggle.getErrorMessage().getValue());
        // After the refusal the toggle still reads on and is enabled again, the server value is
        // still true, and a non-zero "refused" count shows the request did reach the server.
        assertTrue(toggle.getState());
        assertTrue(toggle.getEnabledState().getValue());
        assertTrue(account.get("threads_filter").getAsBoolean());
        assertFalse(settings.get("refused").getAsInt() == 0);
    }

    @Test
    public void threadsToggleOfTheFactoryWorksUnderTheScreensAccess() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // SmartSortActivity serves only as an activity for the empty fragment the factory is built
        // from.
        SmartSortActivity screen = Robolectric.buildActivity(SmartSortActivity.class).setup().get();
        Fragment settings = new Fragment();
        screen.getSupportFragmentManager().beginTransaction().add(settings, "appearance").commitNow();
        ToggleInteractor toggle = new ThreadsInteractorFactory(settings).createInteractor("prefs_key_threads", false);
        JsonObject account = server.state().getAsJsonObject("settings").getAsJsonObject("accounts")
                .getAsJsonObject("anna@pelraro.ru");

        toggle.onToggleClicked();
        // has() is checked first because the account has no threads_filter key until the first
        // write.
        SmartSortSettingsTest.await(() -> account.has("threads_filter") && account.get("threads_filter").getAsBoolean());

        PinManager pin = CommonDataManager.from(app).getPinManager();
        // With a PIN set and the lock engaged, the second click must leave the server value true.
        // Nothing arrives to poll for, so a fixed 300 ms wait is used before checking.
        pin.setPin(new PinCode("2468"));
        pin.lock();
        toggle.onToggleClicked();
        Thread.sleep(300);
        assertTrue(account.get("threads_filter").getAsBoolean());
    }
}
