/*
 * Robolectric tests that drive the portal screen and its helpers through real activity lifecycles.
 * They check what can be observed: which app is active, which fragments and bar views are shown,
 * which access callbacks fire, which account stays active, which night mode is set and which
 * result an activity finishes with. Each test builds its own activity with
 * Robolectric.buildActivity and records callback events in lists, compared in order. Apps are
 * registered in PortalKit's static repository, so clearPortal resets that shared state after every
 * test.
 */
package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.DefaultConfiguration;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.design.DesignManager;
import ru.pelraro.logic.design.ThemeLoader;
import ru.pelraro.logic.design.ThemeLoaderListener;
import ru.pelraro.logic.design.ThemeType;
import ru.pelraro.portal.kit.theme.AppTheme;
import ru.pelraro.util.DarkThemeHandler;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.utils.Locator;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.CompositeAccessProcessor;
import ru.pelraro.logic.content.impl.ActivityAccessChecker;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.portal.kit.PortalKit;
import ru.pelraro.portal.kit.activity.PortalKitActivity;
import ru.pelraro.portal.kit.apps.PortalApp;
import ru.pelraro.portal.kit.apps.listener.AppLifecycleListener;
import ru.pelraro.ui.VitalPermissionsActivity;

@RunWith(RobolectricTestRunner.class)
public class PortalHostTest {

    /**
     * Empty subclass that gives Robolectric a concrete PortalKitActivity to build; all its
     * behaviour is inherited.
     */
    public static class Portal extends PortalKitActivity {
    }

    /**
     * Content fragment for every registered app; it shows its own fragment tag as text, so each
     * app's content is a single TextView.
     */
    public static class Content extends Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            TextView text = new TextView(inflater.getContext());
            // The tag is whatever the host used when it added the fragment; the test later finds
            // the mail fragment by the tag "portal_app:mail".
            text.setText(getTag());
            return text;
        }
    }

    /**
     * The app list and the active app id are static in PortalKit and outlive a test, so apps
     * registered by one test would still be there in the next without this.
     */
    @After
    public void clearPortal() {
        PortalKit.getAppRepository().getApps().clear();
        PortalKit.setActiveAppId(null);
    }

    /** The portal shows one app at a time; a tab switches the content and back returns to the app before. */
    @Test
    public void appTabAndBackSwitchTheShownApp() {
        // Registration order sets tab order: mail is tab 0 and other is tab 1, and the first
        // registered app is expected to become active.
        PortalKit.getAppRepository().register(new PortalApp("mail", R.string.portalhost_sign_in_again, 0, Content::new));
        PortalKit.getAppRepository().register(new PortalApp("other", R.string.portalhost_sign_in_logout, 0, Content::new));
        List<String> events = new ArrayList<>();
        ActivityController<Portal> controller = Robolectric.buildActivity(Portal.class).create();
        Portal portal = controller.get();
        // The listener is added after create but before start, so it sees the switch events; the
        // expected order is hidden before shown.
        portal.getAppHost().addAppLifecycleListener(new AppLifecycleListener() {
            @Override public void onAppShown(String appId) { events.add("shown " + appId); }
            @Override public void onAppFragmentHidden(String appId, Fragment fragment) { events.add("hidden " + appId); }
        });
        // The activity is brought to visible so that isShown on the bar views reflects the real
        // view tree.
        controller.start().resume().visible();
        TextView mailBar = new TextView(portal);
        TextView otherBar = new TextView(portal);
        // Bar views are keyed by app id; after each switch only the active app's view is expected
        // to be shown.
        portal.getBottomBarContainer().putView("mail", mailBar);
        portal.getBottomBarContainer().putView("other", otherBar);
        assertEquals("mail", PortalKit.getActiveAppId());
        ViewGroup tabs = portal.findViewById(R.id.portal_apps_bar);
        // One tab per registered app, two here.
        assertEquals(2, tabs.getChildCount());

        // Clicking tab 1 activates other; the mail fragment is hidden rather than removed, since
        // it can still be found by its tag afterwards.
        tabs.getChildAt(1).performClick();
        assertEquals("other", PortalKit.getActiveAppId());
        assertTrue(portal.getSupportFragmentManager().findFragmentByTag("portal_app:mail").isHidden());
        assertEquals(List.of("hidden mail", "shown other"), events);
        assertFalse(mailBar.isShown());
        assertTrue(otherBar.isShown());

        // The first back returns to the app shown before; the second has no earlier app left, so
        // the activity finishes.
        portal.onBackPressed();
        assertEquals("mail", PortalKit.getActiveAppId());
        assertFalse(portal.getSupportFragmentManager().findFragmentByTag("portal_app:mail").isHidden());
        assertTrue(mailBar.isShown());
        portal.onBackPressed();
        assertTrue(portal.isFinishing());
    }

    /** Access tasks wait for the screen to run them; without an account they are denied and kept, with one granted. */
    @Test
    public void accessChecksWaitForAnAccount() {
        // setup() runs create, start and resume, so the activity is ready to run the checks.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonDataManager dataManager = CommonDataManager.from(activity);
        CompositeAccessProcessor processor = new CompositeAccessProcessor();
        List<String> outcomes = new ArrayList<>();
        processor.setListener(new AccessCallBack() {
            @Override public void onAccessed() { outcomes.add("accessed"); }
            @Override public void onAccessDenied() { outcomes.add("denied"); }
            @Override public boolean onCancelled() { outcomes.add("cancelled"); return true; }
        });
        // requestAccess only queues the task, which is why outcomes is still empty. The factory
        // receives the callback and builds a checker wired to it.
        processor.requestAccess(cb -> new ActivityAccessChecker(activity, dataManager).withAccessCallBack(cb).performChecks());
        assertTrue(outcomes.isEmpty());

        // No account exists yet, so the checker reports denial and access stays not granted.
        processor.runPending();
        assertEquals(List.of("denied"), outcomes);
        assertFalse(processor.isAccessGranted());

        // An account is added directly to the framework AccountManager, which the checker is
        // expected to see on the next run.
        AccountManager.get(activity).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // After reset, runPending runs the kept task again; the new outcome is appended after the
        // earlier denial instead of replacing it.
        processor.reset();
        processor.runPending();
        assertEquals(List.of("denied", "accessed"), outcomes);
        assertTrue(processor.isAccessGranted());
    }

    /** Logging an account out removes it and tells whether another account is left. */
    @Test
    public void logoutTellsWhetherAnAccountIsLeft() {
        // The application context is enough here; no activity is needed for account work.
        CommonDataManager dataManager = CommonDataManager.from(RuntimeEnvironment.getApplication());
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        accounts.addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        accounts.addAccountExplicitly(new Account("boris@pelraro.ru", "ru.pelraro"), "boris-pass", null);
        List<String> logouts = new ArrayList<>();
        // The first account is made active, so logging it out must pick another one.
        dataManager.selectAccount("anna@pelraro.ru");
        // The callback gets the logged-out profile and whether another account is left; after this
        // call the second account becomes active.
        dataManager.logoutProfile(new MailboxProfile("anna@pelraro.ru"), (p, next) -> logouts.add(p.getLogin() + " " + next));
        assertEquals("boris@pelraro.ru", dataManager.getActiveLogin());
        // Logging out the last account calls back with false and leaves no active login.
        dataManager.logoutProfile(new MailboxProfile("boris@pelraro.ru"), (p, next) -> logouts.add(p.getLogin() + " " + next));
        assertEquals(List.of("anna@pelraro.ru true", "boris@pelraro.ru false"), logouts);
        assertEquals(null, dataManager.getActiveLogin());
    }

    /** The configured dark theme sets the night mode, and the loaded theme reaches each listener once. */
    @Test
    public void darkSettingLoadsTheDarkTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only the dark theme config is overridden; its DARK setting is what makes update() switch
        // the night mode on.
        ConfigurationRepository.from(activity).setConfiguration(new DefaultConfiguration() {
            @Override
            public DarkThemeConfig getDarkThemeConfig() {
                return new DarkThemeConfig(false, false, DarkThemeUtils.DarkThemeSetting.DARK);
            }
        });
        // update() reads the configuration and sets AppCompat's process-wide default night mode.
        new DarkThemeHandler(activity).update();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        List<AppTheme> applied = new ArrayList<>();
        // The loader gets only WeakReferences, so this local variable is what keeps the listener
        // reachable for the rest of the test.
        ThemeLoaderListener listener = applied::add;
        ThemeLoader loader = Locator.from(activity).locate(DesignManager.class).getThemeLoader();
        // The same listener is both subscribed and passed to load, yet one delivery is expected,
        // so it must not receive the theme twice.
        loader.subscribe(ThemeType.MAIL, new WeakReference<>(listener));
        loader.load(ThemeType.MAIL, new WeakReference<>(listener));
        assertEquals(1, applied.size());
        assertTrue(applied.get(0).isDark());
        // The default night mode is static for the process; restoring it keeps later tests from
        // starting in dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The vital permissions screen answers OK only when the permission is granted. */
    @Test
    public void vitalPermissionsReturnOkOnlyWhenGranted() {
        VitalPermissionsActivity declined = Robolectric.buildActivity(VitalPermissionsActivity.class).setup().get();
        declined.findViewById(R.id.permissions_allow).performClick();
        // Robolectric records the permission request instead of showing a system dialog; the test
        // answers it by calling onRequestPermissionsResult with the recorded request code.
        ShadowActivity.PermissionsRequest request = shadowOf(declined).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        declined.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(declined.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).getResultCode());

        VitalPermissionsActivity granted = Robolectric.buildActivity(VitalPermissionsActivity.class).setup().get();
        granted.findViewById(R.id.permissions_allow).performClick();
        request = shadowOf(granted).getLastRequestedPermission();
        // The grant is also made on the shadow application, so a permission check made by the
        // activity sees it as granted.
        shadowOf(granted.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        granted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }
}
