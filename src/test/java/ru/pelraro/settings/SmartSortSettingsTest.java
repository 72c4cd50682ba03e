/*
 * Tests of smart sort settings. The first builds the presenter through PresenterFactory and
 * records every state list and error it pushes. It checks that enabling MAILINGS is stored in
 * MetaThreadPreferencesImpl and sent to the stub server, and that a refused showInFoldersOnly
 * change is rolled back locally and reported once. The second builds SmartSortActivity and checks
 * that a tap on a block's first view reaches the server. The await helper here is also used by the
 * other settings tests.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.pelraro.interactor.AppInteractorFactory;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.presenter.PresenterFactory;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadPreferencesImpl;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadViewModel;
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortActivity;
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortControl;
import stubs.server.StubServer;

/** Smart sort settings: the toggles are kept and sent to the server; a refusal rolls them back and shows the error. */
@RunWith(RobolectricTestRunner.class)
public class SmartSortSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition on the test thread up to 500 times. Each round drains the main looper
     * and sleeps 10 ms, so the wait is bounded near 5 s of sleep. A last drain and assert make a
     * timeout fail the test instead of returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void togglesAreKeptSentAndRolledBackWhenRefused() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // Every pushed state is kept, so the last element is the newest.
        List<List<MetaThreadViewModel>> states = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        SmartSortControl presenter = new PresenterFactory.Default(new AppInteractorFactory(app))
                .createSmartSortPresenter(new SmartSortControl.SmartSortStateListener() {
                    @Override
                    public void onStateChanged(List<MetaThreadViewModel> state) {
                        states.add(state);
                    }

                    @Override
                    public void showError(int message) {
                        errors.add(message);
                    }
                });
        // The presenter pushes its first state asynchronously.
        await(() -> !states.isEmpty());
        // One view model per MetaThreadType, all off at first; the test reads index 0 as the
        // MAILINGS row.
        assertEquals(MetaThreadType.values().length, states.get(0).size());
        assertFalse(states.get(0).get(0).isEnabled());

        MetaThreadPreferencesImpl prefs = new MetaThreadPreferencesImpl(app);
        presenter.setThreadChecked(MetaThreadType.MAILINGS, true);
        JsonObject account = server.state().getAsJsonObject("settings").getAsJsonObject("accounts")
                .getAsJsonObject("anna@pelraro.ru");
        // The server stores one entry per type under numeric keys. After enabling MAILINGS, key
        // 500100 becomes ENABLED while 500103 stays DISABLED.
        await(() -> account.getAsJsonObject("threads").has("500100"));
        assertEquals("ENABLED", account.getAsJsonObject("threads").get("500100").getAsString());
        assertEquals("DISABLED", account.getAsJsonObject("threads").get("500103").getAsString());
        assertTrue(prefs.isEnabled(MetaThreadType.MAILINGS, "anna@pelraro.ru"));
        assertTrue(states.get(states.size() - 1).get(0).isEnabled());

        // From now on the stub server refuses settings changes, so this next change fails.
        server.state().getAsJsonObject("settings").addProperty("refuse", true);
        presenter.setThreadShowInFoldersOnly(MetaThreadType.MAILINGS, true);
        await(() -> !errors.isEmpty());
        // Exactly one error, with the sync failure string, proves the refusal was reported once.
        assertEquals(List.of(R.string.meta_thread_preference_sync_fail), errors);
        // The preference and the newest state are both rolled back to false, and the server entry
        // keeps its earlier ENABLED value.
        assertFalse(prefs.isShowInFoldersOnly(MetaThreadType.MAILINGS, "anna@pelraro.ru"));
        assertFalse(states.get(states.size() - 1).get(0).getShowInFoldersListOnly());
        assertEquals("ENABLED", account.getAsJsonObject("threads").get("500100").getAsString());
    }

    @Test
    public void screenListsTheBlocksAndASwitchTapReachesTheServer() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        SmartSortActivity activity = Robolectric.buildActivity(SmartSortActivity.class).setup().get();
        ViewGroup blocks = activity.findViewById(R.id.container);
        // Blocks are added asynchronously, one per type. The tap that follows hits the first view
        // of block 0.
        await(() -> blocks.getChildCount() == MetaThreadType.values().length);

        ((ViewGroup) blocks.getChildAt(0)).getChildAt(0).performClick();
        JsonObject account = server.state().getAsJsonObject("settings").getAsJsonObject("accounts")
                .getAsJsonObject("anna@pelraro.ru");
        // The tap goes out to the server asynchronously, so the key is polled before its value is
        // checked.
        await(() -> account.getAsJsonObject("threads").has("500100"));
        assertEquals("ENABLED", account.getAsJsonObject("threads").get("500100").getAsString());
    }
}
