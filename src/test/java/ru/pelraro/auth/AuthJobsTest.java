/*
 * Exercises the account jobs against a fresh TestServer and the Robolectric AccountManager: social
 * sign-in from the launcher, listing accounts for a calling package, password login followed by
 * token refresh, and prefilling the login screen. Results are read back from account user data and
 * auth tokens, and from the server's JSON state, where mail.sessions maps each live access token
 * to its login.
 */
package ru.pelraro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ru.pelraro.auth.request.LoginRequest;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;
import stubs.server.StubServer;

/** VK Connect, the accounts for a calling app, the token refresh, the login prefill. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    /**
     * JUnit builds a new instance for each test, so these are looked up afresh for every test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountManager manager = AccountManager.get(app);

    @Test
    public void vkConnectExchangesSilentTokenAddsVkAccountAndSignsInBoundMail() throws Exception {
        StubServer server = TestServer.fresh();
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.play("tap Log in with VK");
        // The wait step advances both the main looper and real time by 2000 ms, so the background
        // token exchange can finish before the screen is checked.
        player.play("wait 2000");
        assertEquals(ru.pelraro.ui.portal.MailPortalActivity.class, player.current().getClass());
        // Index 0 throws if the flow created no account of VK_ACCOUNT_TYPE. The social profile id
        // is kept as vk_id user data beside a token.
        Account vk = manager.getAccountsByType(Authenticator.VK_ACCOUNT_TYPE)[0];
        assertEquals("101", manager.getUserData(vk, "vk_id"));
        assertNotNull(manager.peekAuthToken(vk, "ru.pelraro"));
        Account mail = manager.getAccountsByType(Authenticator.ACCOUNT_TYPE)[0];
        assertEquals("anna@pelraro.ru", mail.name);
        String token = manager.peekAuthToken(mail, "ru.pelraro.oauth2.access");
        // The access token stored on the mail account must be a session the server knows, mapped
        // to the same login.
        assertEquals("anna@pelraro.ru", server.state().getAsJsonObject("mail").getAsJsonObject("sessions").get(token).getAsString());
    }

    @Test
    public void vkProfileWithoutBoundMailStaysOnLogin() throws Exception {
        StubServer server = TestServer.fresh();
        // Switches the server's device user to profile 102. The test expects the flow to end on
        // the login screen with no mail account added.
        server.state().getAsJsonObject("auth").addProperty("device_vk_user", 102);
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.play("tap Log in with VK");
        player.play("wait 2000");
        assertEquals(MailLoginActivity.class, player.current().getClass());
        assertEquals(0, manager.getAccountsByType(Authenticator.ACCOUNT_TYPE).length);
    }

    @Test
    public void activeAccountsOnlyForTrustedCaller() throws Exception {
        // Adds the account directly, so the listing has something to return without a login.
        manager.addAccountExplicitly(new Account("anna@pelraro.ru", Authenticator.ACCOUNT_TYPE), "anna-pass", null);
        PackageInfo trusted = new PackageInfo();
        trusted.packageName = "ru.pelraro.agent";
        trusted.signatures = new Signature[]{new Signature("pelraro-agent".getBytes())};
        // Registers a package with this name and a signature in the shadow package manager. The
        // second caller below is never installed.
        shadowOf(app.getPackageManager()).installPackage(trusted);
        ru.pelraro.auth.sdk.OAuthParams params = new ru.pelraro.auth.sdk.OAuthParams("other-client", "app://done");

        GetActiveAccounts.Result ok = new GetActiveAccounts(app, "ru.pelraro.agent", params).perform(CommandContextProvider.getDefault());
        // The installed caller gets status INTERNAL with the stored account. An unknown package
        // gets UNKNOWN_CLIENT and an empty list, although the same account exists.
        assertEquals(GetActiveAccounts.Result.Status.INTERNAL, ok.getStatus());
        assertEquals("anna@pelraro.ru", ok.getAccounts().get(0).name);

        GetActiveAccounts.Result unknown = new GetActiveAccounts(app, "com.example.stranger", params).perform(CommandContextProvider.getDefault());
        assertEquals(GetActiveAccounts.Result.Status.UNKNOWN_CLIENT, unknown.getStatus());
        assertEquals(Collections.emptyList(), unknown.getAccounts());
    }

    @Test
    public void twoStepLoginStopsAtRefusedCodeAndRefreshRenewsToken() throws Exception {
        StubServer server = TestServer.fresh();
        OAuthParamsProvider params = AuthConfig.get().getConfiguration().getOAuthParamsFactory();
        Bundle extras = new Bundle();
        extras.putString(AccountManager.KEY_PASSWORD, "wrong");
        // The password comes from the extras bundle. With a wrong one, the returned LoginRequest
        // already holds an error result.
        Command<?, ?> refused = AuthCommandFactory.createLoginCommand(app, null, "boris@pelraro.ru", params.getOAuthParams("ru.pelraro", app), extras);
        assertTrue(refused instanceof LoginRequest);
        assertTrue(refused.getResult() instanceof CommandStatus.ERROR);

        extras.putString(AccountManager.KEY_PASSWORD, "boris-pass");
        // The same extras bundle is reused. After the successful login it holds the access and
        // refresh tokens that the following lines read back.
        Command<?, ?> done = AuthCommandFactory.createLoginCommand(app, null, "boris@pelraro.ru", params.getOAuthParams("ru.pelraro", app), extras);
        assertTrue(done.getResult() instanceof CommandStatus.OK);
        Account boris = new Account("boris@pelraro.ru", Authenticator.ACCOUNT_TYPE);
        // The account and its refresh token are stored by hand, so the strategy below has only
        // that refresh token to work from.
        manager.addAccountExplicitly(boris, null, null);
        manager.setUserData(boris, AuthExecutor.KEY_REFRESH_TOKEN, extras.getString(AuthExecutor.KEY_REFRESH_TOKEN));

        AuthAccount account = new AuthAccount("boris@pelraro.ru", Authenticator.ACCOUNT_TYPE);
        Bundle renewed = new VkConnectO2AuthStrategy(params).getAuthToken(account, app, new Bundle());
        String fresh = renewed.getString(AccountManager.KEY_AUTHTOKEN);
        // The refreshed access token must differ from the one the login returned, must be saved on
        // the account, and must be a server session for the same login.
        assertNotEquals(extras.getString(AccountManager.KEY_AUTHTOKEN), fresh);
        assertEquals(fresh, manager.peekAuthToken(boris, "ru.pelraro.oauth2.access"));
        assertEquals("boris@pelraro.ru", server.state().getAsJsonObject("mail").getAsJsonObject("sessions").get(fresh).getAsString());

        // a refresh token is used once: the old one is refused and the login screen is asked for
        manager.setUserData(boris, AuthExecutor.KEY_REFRESH_TOKEN, extras.getString(AuthExecutor.KEY_REFRESH_TOKEN));
        Bundle again = new VkConnectO2AuthStrategy(params).getAuthToken(account, app, new Bundle());
        assertNotNull(again.getParcelable(AccountManager.KEY_INTENT));
    }

    @Test
    public void loginScreenForAnAccountPrefillsItsLogin() {
        // Builds the intent Authenticator hands out for the login screen and pins it to
        // MailLoginActivity. The login to prefill goes in the add_account_login extra, alongside a
        // service type extra.
        Intent intent = Authenticator.getLoginActivityIntent(app.getPackageName())
                .setClass(app, MailLoginActivity.class)
                .putExtra("EMAIL_SERVICE_TYPE", "LOGIN_TO_MAILRU_DOMAIN")
                .putExtra("add_account_login", "boris@pelraro.ru");
        MailLoginActivity activity = Robolectric.buildActivity(MailLoginActivity.class, intent).setup().get();
        // Runs pending main-looper work, so a posted prefill is applied before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("boris@pelraro.ru", ((TextView) activity.findViewById(com.my.mail.R.id.login)).getText().toString());
    }
}
