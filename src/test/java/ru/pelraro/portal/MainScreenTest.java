package ru.pelraro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ru.pelraro.auth.MailLoginActivity;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.portal.kit.PortalKit;
import ru.pelraro.portal.kit.apps.PortalApp;
import ru.pelraro.ui.SearchActivity;
import ru.pelraro.ui.fragments.mailbox.MailsFragment;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import stubs.server.StubServer;

/** The main screen, reached from the start as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** A second portal app: a page with its name. */
    public static class Notes extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            TextView text = new TextView(inflater.getContext());
            text.setText("notes page");
            return text;
        }
    }

    @After
    public void clearPortal() {
        PortalKit.getAppRepository().getApps().clear();
        PortalKit.setActiveAppId(null);
    }

    private StubServer server;

    private ScreenPlayer startSignedIn() throws Exception {
        server = TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("#mail_subject \"Holiday photos\"");
        return player;
    }

    private static String lastScreen(ScreenPlayer player) {
        String t = player.transcript();
        return t.substring(t.lastIndexOf("== "));
    }

    /** With an account the splash hands on to the main screen: inbox, toolbar, the mail app's bar over the app tabs; another app's tab and back switch the content. */
    @Test
    public void accountAtStartOpensTheMainScreenAndTheBarSwitchesApps() throws Exception {
        PortalKit.getAppRepository().register(new PortalApp("notes", android.R.string.untitled, 0, Notes::new));
        ScreenPlayer player = startSignedIn();
        assertEquals(MailPortalActivity.class, player.current().getClass());
        String screen = lastScreen(player);
        assertTrue(screen, screen.contains("#mail_subject \"Holiday photos\""));
        assertTrue(screen, screen.contains("#toolbar"));
        assertTrue(screen, screen.contains("AppCompatSpinner #spinner\n") && screen.contains("#text1 \"Inbox\""));
        assertTrue(screen, screen.contains("#portal_mail_folders \"Folders\""));
        assertTrue(screen, screen.contains("#portal_apps_bar"));
        assertTrue(ShadowLog.getLogsForTag("CompleteEventTrace").stream()
                .anyMatch(log -> log.msg.contains(" Traceportal_activity_mails_list_loadComplete_Event took ")));

        player.play("tap Folders");
        assertTrue(lastScreen(player).contains("FoldersDrawerFragment"));
        player.play("back");
        assertFalse(lastScreen(player).contains("FoldersDrawerFragment"));

        player.play("tap Accounts");
        assertTrue(lastScreen(player), lastScreen(player).contains("\"anna@pelraro.ru\""));
        player.play("back");

        player.play("tap " + RuntimeEnvironment.getApplication().getString(android.R.string.untitled));
        screen = lastScreen(player);
        assertTrue(screen, screen.contains("\"notes page\""));
        assertFalse(screen, screen.contains("#portal_mail_folders"));
        player.play("back");
        screen = lastScreen(player);
        assertEquals(MailPortalActivity.class, player.current().getClass());
        assertTrue(screen, screen.contains("#mail_subject \"Holiday photos\""));
        assertTrue(screen, screen.contains("#portal_mail_folders"));
    }

    private static ScreenPlayer playSteps(String name) throws Exception {
        return playSteps(name, null, null);
    }

    /** Plays the steps; the step {@code before} waits (10 s at most) until the screen shows {@code shown}. */
    private static ScreenPlayer playSteps(String name, String before, String shown) throws Exception {
        TestServer.fresh();
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        for (String line : Files.readAllLines(new File("src/test/resources/steps/" + name).toPath())) {
            for (int i = 0; line.equals(before) && i < 100 && !lastScreen(player).contains(shown); i++) {
                player.play("wait 100");
            }
            player.play(line);
        }
        return player;
    }

    /** After login the main screen follows; a folder picked in the drawer is listed (the drawer opened once the list's tutorial is up: its first show closes the drawer). */
    @Test
    public void folderPickedInTheDrawerIsListed() throws Exception {
        ScreenPlayer player = playSteps("mainscreen.txt", "tap Folders", "PulsarCircleView");
        String screen = lastScreen(player);
        assertEquals(MailPortalActivity.class, player.current().getClass());
        assertTrue(screen, screen.contains("#mail_subject \"Report\""));
        assertFalse(screen, screen.contains("Holiday photos"));
        assertFalse(screen, screen.contains("FoldersDrawerFragment"));
    }

    /** A portal link opens the mail app on its folder; a link to an app the portal lacks changes nothing. */
    @Test
    public void deepLinkOpensItsFolderAndAnUnknownOneIsIgnored() throws Exception {
        ScreenPlayer player = playSteps("deeplink.txt");
        String t = player.transcript();
        String opened = t.substring(t.indexOf("== open pelraro://mail"), t.indexOf("== open pelraro://nosuchapp"));
        assertTrue(opened, opened.contains("#mail_subject \"Report\""));
        String screen = lastScreen(player);
        assertTrue(screen, screen.contains("#mail_subject \"Report\""));
        assertFalse(screen, screen.contains("You won!"));
        assertEquals(500000L, CommonDataManager.from(player.current()).getMailboxContext().getFolderId());
    }

    /** The server drops the session and no longer takes the password (changed elsewhere); the next folder asked for asks to sign in again. */
    private ScreenPlayer refusedSignIn() throws Exception {
        ScreenPlayer player = startSignedIn();
        player.waitFor("PulsarCircleView");
        synchronized (server.state()) {
            JsonObject mail = server.state().getAsJsonObject("mail");
            mail.add("sessions", new JsonObject());
            mail.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("password", "changed-pass");
        }
        player.play("tap Folders");
        player.play("tap Sent");
        player.waitFor("The sign-in of anna@pelraro.ru is no longer valid.");
        return player;
    }

    /** The server refusing the account's sign-in asks to sign in again: signing in opens the login form with the account's login. */
    @Test
    public void authFailureLeadsToSignInAgain() throws Exception {
        ScreenPlayer player = refusedSignIn();
        player.play("tap Sign in");
        assertEquals(MailLoginActivity.class, player.current().getClass());
        player.waitFor("#login \"anna@pelraro.ru\"");
        assertEquals("anna@pelraro.ru", ((TextView) player.current().findViewById(ru.pelraro.R.id.login)).getText().toString());
    }

    /** Logging out from that dialog removes the account: the splash follows, then the login screen. */
    @Test
    public void logoutReturnsToSplashThenLogin() throws Exception {
        ScreenPlayer player = refusedSignIn();
        player.play("tap Log out");
        player.play("wait 500");
        assertEquals(MailLoginActivity.class, player.current().getClass());
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("ru.pelraro").length);
    }

    private static MailsFragment mailsList(android.app.Activity screen) {
        for (Fragment f : ((MailPortalActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof MailsFragment) return (MailsFragment) f;
        }
        throw new AssertionError("no mails list");
    }

    /** A main screen's list that is destroyed gets no counters: a mail change before the next list comes leaves the app going, and the next list's counters follow the mail. */
    @Test
    public void destroyedListGetsNoCounters() throws Exception {
        ScreenPlayer player = startSignedIn();
        MailsFragment first = mailsList(player.current());
        player.current().finish();
        player.play("wait 10");
        CommonDataManager data = CommonDataManager.from(RuntimeEnvironment.getApplication());
        data.markMessageRead(new ContentDataManager(), "m1", true, call -> { });
        player.play("wait 100");
        player.launch();
        player.waitFor("#mail_subject \"Holiday photos\"");
        MailsFragment next = mailsList(player.current());
        player.play("wait 1000"); // the start's refresh of the folders is done
        data.markMessageRead(new ContentDataManager(), "m3", true, call -> { });
        player.play("wait 100");
        assertTrue(first != next && !first.isAdded());
        assertEquals(1, next.getCurrentFolder().getUnreadMessagesCount());
    }

    /** The main screen's menu opens a new mail and the search. */
    @Test
    public void menuOpensNewMailAndSearch() throws Exception {
        ScreenPlayer player = startSignedIn();
        player.play("menu New mail");
        assertEquals(WriteActivity.class, player.current().getClass());
        player.play("back");
        player.play("menu Search");
        assertEquals(SearchActivity.class, player.current().getClass());
    }

    /** A folder with a password asks for it: a wrong one is refused and asked for again, the right one opens the folder. */
    @Test
    public void folderWithAPasswordOpensWithTheRightOne() throws Exception {
        ScreenPlayer player = playSteps("folderpassword.txt", "tap Folders", "PulsarCircleView");
        String t = player.transcript();
        String refused = t.substring(t.indexOf("== wait 1000"), t.indexOf("== type text private-pass"));
        assertTrue(refused, refused.contains("dialog:") && !refused.contains("Surprise party"));
        assertEquals("Wrong folder password", ShadowToast.getTextOfLatestToast());
        String screen = lastScreen(player);
        assertTrue(screen, screen.contains("#mail_subject \"Surprise party\"") && !screen.contains("dialog:"));
    }
}
