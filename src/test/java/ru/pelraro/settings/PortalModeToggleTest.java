/*
 * Checks the portal mode toggle made by PortalModeToggleFactory. A click adds a PortalPromoSheet
 * to the activity's bottom_sheet_container without turning portal mode on. Tapping the sheet's
 * agree button turns mode on in PortalManager, removes the sheet, and sets "portal" in the stub
 * server's account settings. The server flag arrives asynchronously, so it is polled.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mailapp.TestServer;
import ru.pelraro.portal.PortalManager;
import ru.pelraro.prefs.toggle.interactor.ToggleInteractor;
import ru.pelraro.ui.fragments.settings.appearance.portal.PortalModeToggleFactory;
import ru.pelraro.ui.promosheet.PortalPromoSheet;
import ru.pelraro.utils.Locator;
import stubs.server.StubServer;

/** The portal mode toggle shows the promo sheet; "agree" turns portal mode on, on the device and the server. */
@RunWith(RobolectricTestRunner.class)
public class PortalModeToggleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toggleShowsThePromoAndAgreeTurnsPortalModeOn() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // A bare FragmentActivity whose content is a FrameLayout with the bottom_sheet_container
        // id, so the sheet has that container to go in and findFragmentById can find it there.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout sheets = new FrameLayout(activity);
        sheets.setId(R.id.bottom_sheet_container);
        activity.setContentView(sheets);
        Fragment settings = new Fragment();
        // The factory takes a fragment, so one with no view is added and committed at once before
        // the factory is built.
        activity.getSupportFragmentManager().beginTransaction().add(settings, "settings").commitNow();
        PortalManager portal = Locator.locate(app, PortalManager.class);

        ToggleInteractor toggle = new PortalModeToggleFactory(settings).createInteractor("portal_mode", false);
        // onAttach is called before the click, as the screen would do before the toggle is used.
        toggle.onAttach();
        toggle.onToggleClicked();
        // Draining the main looper runs the transaction that adds the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        assertTrue(sheet instanceof PortalPromoSheet);
        // The click alone only shows the promo; portal mode stays off until agree.
        assertFalse(portal.isPortalModeEnabled());

        sheet.requireView().findViewById(R.id.button_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local mode and the sheet's removal are checked right after draining the looper,
        // while the server value is polled.
        assertTrue(portal.isPortalModeEnabled());
        assertFalse(sheet.isAdded());
        JsonObject account = server.state().getAsJsonObject("settings").getAsJsonObject("accounts")
                .getAsJsonObject("anna@pelraro.ru");
        SmartSortSettingsTest.await(() -> account.has("portal") && account.get("portal").getAsBoolean());
    }
}
