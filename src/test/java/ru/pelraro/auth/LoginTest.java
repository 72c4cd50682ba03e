/*
 * Drives the login from the launcher with ScreenPlayer against a fresh TestServer. It checks the
 * empty-login error, the wrong-password message, and that no account is stored until a correct
 * password succeeds. Success must lead to the inbox with one stored account and an access token
 * the server knows as a session. A second test checks that logging in again overwrites a kept
 * account's password.
 */
package ru.pelraro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** Logging in from the launcher, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the accounts of one type from the Robolectric account manager.
     */
    private Account[] accounts(String type) {
        return AccountManager.get(app).getAccountsByType(type);
    }

    @Test
    public void loginWithPasswordStoresAccountAndGoesOn() throws Exception {
        StubServer server = TestServer.fresh();
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        assertEquals(MailLoginActivity.class, player.current().getClass());
        player.play("tap Mail");

        // Tapping Log in with an empty login must set an error on the field and store nothing.
        player.play("tap Log in");
        assertEquals(0, accounts("ru.pelraro").length);
        assertEquals("Enter the login", String.valueOf(((android.widget.TextView) player.current().findViewById(com.my.mail.R.id.login)).getError()));

        player.play("type login anna@pelraro.ru");
        player.play("type password nope");
        player.play("tap Log in");
        // The 1500 ms wait lets the refused request finish. The screen stays on the login activity
        // and shows the error text.
        player.play("wait 1500");
        assertEquals(MailLoginActivity.class, player.current().getClass());
        assertTrue(player.transcript(), player.transcript().contains("#login_error \"Could not log in: wrong login or password\""));
        assertEquals(0, accounts("ru.pelraro").length);

        player.play("type password anna-pass");
        player.play("tap Log in");
        // waitFor polls in 100 ms steps for up to 10 s until the latest printed screen shows the
        // inbox subject.
        player.waitFor("#mail_subject \"Holiday photos\"");
        // the splash hands on to the main screen, which lists the account's inbox
        assertEquals(ru.pelraro.ui.portal.MailPortalActivity.class, player.current().getClass());
        // Cuts the transcript at the last == header, so only the latest screen is searched and not
        // earlier ones.
        String screen = player.transcript().substring(player.transcript().lastIndexOf("== "));
        assertTrue(screen, screen.contains("#mail_subject \"Holiday photos\""));
        Account[] stored = accounts("ru.pelraro");
        assertEquals(1, stored.length);
        assertEquals("anna@pelraro.ru", stored[0].name);
        String token = AccountManager.get(app).peekAuthToken(stored[0], "ru.pelraro.oauth2.access");
        assertNotNull(token);
        // the token of the second step is a mail session of the server
        assertEquals("anna@pelraro.ru", server.state().getAsJsonObject("mail").getAsJsonObject("sessions").get(token).getAsString());
    }

    @Test
    public void loggingInAgainKeepsTheNewPassword() throws Exception {
        TestServer.fresh();
        // a kept account whose session is gone and whose password was changed since
        Account anna = new Account("anna@pelraro.ru", "ru.pelraro");
        // The kept password differs from the one the server accepts, so the login screen has to be
        // filled in again.
        AccountManager.get(app).addAccountExplicitly(anna, "old-pass", null);
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        // Only the password is typed before Log in. The login is expected to come from the kept
        // account.
        player.play("tap Sign in");
        player.play("type password anna-pass");
        player.play("tap Log in");
        player.waitFor("#mail_subject \"Holiday photos\"");
        // After the successful login, the account manager must hold the newly typed password
        // instead of the old one.
        assertEquals("anna-pass", AccountManager.get(app).getPassword(anna));
    }
}
