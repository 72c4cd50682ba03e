/*
 * Robolectric tests of parts of the main screen used on their own, without the portal activity:
 * bottom bar visibility and per-app bar views, deep-link routing, status bar icon colour, the
 * saved-state size report and the folder password dialog. Native graphics mode is set for the
 * whole class. Each part is built straight from the application context unless it needs a window
 * or a fragment manager, in which case an AppCompatActivity is set up.
 */
package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.portal.kit.PortalKit;
import ru.pelraro.portal.kit.bottombar.AppViewSwitcher;
import ru.pelraro.portal.kit.bottombar.BottomBarVisibility;
import ru.pelraro.portal.kit.routing.PortalRouter;
import ru.pelraro.portal.kit.ui.KitView;
import ru.pelraro.ui.AnalyzeBundleCommand;
import ru.pelraro.ui.FolderPassDialog;
import ru.pelraro.ui.bottombar.BottomBar;
import ru.pelraro.ui.statusbar.StatusBarHelper;

/** Parts of the main screen that work on their own: bar, routing, status bar, saved-state report, dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalPartsTest {
    /**
     * Shared application context for parts that need no activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void barStateIsKeptAndViewsFollowTheActiveApp() {
        BottomBar bar = new BottomBar(app);
        BottomBarVisibility visibility = new BottomBarVisibility(bar);
        // The active app id is static in PortalKit; mail is set here and switched to contacts
        // further down.
        PortalKit.setActiveAppId("mail");
        bar.hide();
        assertFalse(visibility.isBarShown());
        Bundle state = new Bundle();
        // A save and restore round trip through a Bundle must keep the bar hidden.
        visibility.saveState(state);
        visibility.restoreState(state);
        assertFalse(visibility.isBarShown());

        AppViewSwitcher switcher = new AppViewSwitcher();
        switcher.attachBar(bar);
        View mailView = new View(app);
        View contactsView = new View(app);
        // Only the active app's view is attached to the bar; the contacts view stays without a
        // parent until its app is restored.
        switcher.putView("mail", mailView);
        switcher.putView("contacts", contactsView);
        assertNotNull(mailView.getParent());
        assertNull(contactsView.getParent());
        // restoreAppView swaps the attached view: contacts gets a parent and the mail view is
        // detached.
        PortalKit.setActiveAppId("contacts");
        switcher.restoreAppView("contacts");
        bar.show();
        assertNotNull(contactsView.getParent());
        assertNull(mailView.getParent());
    }

    @Test
    public void deepLinkReachesItsAppAndAnUnknownOneIsIgnored() {
        PortalRouter router = new PortalRouter(app);
        List<String> got = new ArrayList<>();
        // A one-element array so the anonymous KitView can set the flag.
        boolean[] notFound = {false};
        router.attachKit(new KitView() {
            @Override public boolean hasApp(String appId) { return appId.equals("mail"); }
            @Override public void onAppNotFound() { notFound[0] = true; }
        });
        // The handler is subscribed for the mail host, the only id hasApp accepts.
        router.subscribe("mail", uri -> got.add(uri.toString()), true);
        // The URI host picks the target app; games is unknown to hasApp, so onAppNotFound is
        // expected instead of a delivery.
        router.route(Uri.parse("mailapp://mail/inbox"));
        router.route(Uri.parse("mailapp://games/top"));
        // Delivery is posted to the main looper, so idle() runs it before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mailapp://mail/inbox"), got);
        assertTrue(notFound[0]);
        // A web URI is not given to any app handler; it is expected to start an activity carrying
        // the same data string.
        router.route(Uri.parse("https://pelraro.ru/help"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://pelraro.ru/help", browser.getDataString());
    }

    @Test
    public void statusBarIconsFollowTheColour() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A white bar turns on the light status bar flag, which gives dark icons; black clears the
        // flag again.
        StatusBarHelper.setStatusBarColor(activity, Color.WHITE, null);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        StatusBarHelper.setStatusBarColor(activity, Color.BLACK, null);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void oversizedSavedStateIsReported() throws Exception {
        Bundle state = new Bundle();
        // A 40 KiB entry against a first limit of 30 KiB, and a small entry beside it.
        state.putByteArray("big_list", new byte[40 * 1024]);
        state.putString("small", "x");
        Configuration.TechStatConfig limits = new Configuration.TechStatConfig(30 * 1024, 10 * 1024,
                Collections.emptySet(), true, false);
        // execute returns a future; get() waits for the command to finish, so the event is
        // recorded before it is read.
        new AnalyzeBundleCommand(app, new AnalyzeBundleCommand.Params("MailPortalActivity", state, limits))
                .execute(CommandContextProvider.getDefault()).get();
        // Only the most recent analytics event is checked; it must name big_list as the large key,
        // in the [40, 50] range that holds its 40 KiB.
        List<String> events = MailAppDependencies.analytics(app).getEvents();
        assertEquals("sendActivityAnalytic[MailPortalActivity, [40, 50], big_list, [40, 50], 0, none, [0, 10]]",
                events.get(events.size() - 1));
    }

    /**
     * Subclass that captures the typed password when the dialog is confirmed, so the test can read
     * it.
     */
    public static class PassDialog extends FolderPassDialog {
        String password;
        @Override protected void onDialogConfirmed() { password = getPasswordInput().getText().toString(); }
    }

    @Test
    public void folderPasswordIsHandedOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog builds an AppCompat AlertDialog, which needs an AppCompat theme on the
        // activity.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        PassDialog dialog = new PassDialog();
        Bundle args = new Bundle();
        // The dialog reads its title resource from the "title" argument.
        args.putInt("title", com.my.mail.R.string.portal_folder_password_hint);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "pass");
        // show() commits the fragment transaction asynchronously; idling runs it, so the password
        // input exists.
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = dialog.getPasswordInput();
        input.setText("secret");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling is posted, so the looper is idled before the captured
        // password is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret", dialog.password);
    }
}
