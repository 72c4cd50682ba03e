package ru.pelraro.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.vk.auth.AuthHelper;
import com.vk.auth.api.models.AuthResult;
import com.vk.auth.main.SilentAuthSource;
import com.vk.auth.main.VkClientAuthLib;
import com.vk.silentauth.SilentAuthInfo;
import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.exceptions.AuthExceptions;
import com.vk.superapp.api.states.VkAuthState;
import com.vk.superapp.browser.R;
import com.vk.superapp.browser.ui.VkBrowserFragment;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.miniapp.view.MiniappActivity;
import stubs.server.StubServer;

/** Opening the mini app for a mail account: its VK binding checked (or made silently) on the mail server, then the app's page. */
@RunWith(RobolectricTestRunner.class)
public class MiniappBindTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MiniappActivity>> screens = new ArrayList<>();

    /** The screens go, so their pages leave the kit's page cache (SuperappBrowserCore.cache()) for the next tests. */
    @After
    public void closeScreens() {
        for (ActivityController<MiniappActivity> screen : screens) screen.pause().stop().destroy();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The mini app screen for LOGIN, signed in to the mail server with SESSION. */
    private MiniappActivity open(String login, String session) {
        Account account = new Account(login, "ru.pelraro");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setAuthToken(account, "ru.pelraro.oauth2.access", session);
        Intent intent = new Intent(app, MiniappActivity.class).putExtra("account_login", login);
        ActivityController<MiniappActivity> screen = Robolectric.buildActivity(MiniappActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String shownPage(MiniappActivity screen) throws InterruptedException {
        until(() -> screen.getSupportFragmentManager().findFragmentById(ru.pelraro.superapp.R.id.container) instanceof VkBrowserFragment);
        VkBrowserFragment page = (VkBrowserFragment) screen.getSupportFragmentManager().findFragmentById(ru.pelraro.superapp.R.id.container);
        assertNotNull("no page shown", page);
        return shadowOf((WebView) page.requireView().findViewById(R.id.vk_browser_web_view)).getLastLoadedUrl();
    }

    @Test
    public void boundOpensTheAppUnboundIsBoundSilentlyRefusalsShowTheirErrors() throws Exception {
        StubServer server = TestServer.fresh();
        JsonObject sessions = new JsonObject();
        sessions.addProperty("s-anna", "anna@pelraro.ru");
        sessions.addProperty("s-boris", "boris@pelraro.ru");
        server.state().getAsJsonObject("mail").add("sessions", sessions);

        // bound: the VK token saved for the account and the kit, the resolved app page shown
        MiniappActivity anna = open("anna@pelraro.ru", "s-anna");
        assertTrue(shownPage(anna).startsWith("https://weather.vk.example/?vk_app_id=5001&vk_user_id=101"));
        String vkToken = AccountManager.get(app).getUserData(new Account("anna@pelraro.ru", "ru.pelraro"), "vk_at");
        assertEquals(vkToken, SuperappApiCore.INSTANCE.getApiManager().getExecutor().getAccessToken());

        // unbound: the VK sign-in sheet; the device user's silent token binds it, then the page
        MiniappActivity boris = open("boris@pelraro.ru", "s-boris");
        until(() -> boris.getSupportFragmentManager().findFragmentByTag("vkc") != null);
        assertNotNull(boris.getSupportFragmentManager().findFragmentByTag("vkc"));
        JsonObject issued = new JsonObject();
        issued.addProperty("vk_id", 102);
        issued.addProperty("uuid", "u-1");
        server.state().getAsJsonObject("auth").add("silent_tokens", new JsonObject());
        server.state().getAsJsonObject("auth").getAsJsonObject("silent_tokens").add("st-1", issued);
        AuthHelper.INSTANCE.authBySilentTokenWithoutCheck(app, new SilentAuthInfo("st-1", "u-1"), null, SilentAuthSource.FAST_LOGIN).blockingFirst();
        // another VK user signs in through the kit before the bind is told: the page still opens as the bound user
        TestObserver<AuthResult> other = AuthHelper.INSTANCE.auth(app, VkAuthState.Companion.byLoginPassword("anna@example.ru", "anna-vk-pass"),
                null, SilentAuthSource.INTERNAL, null).test();
        until(() -> !other.values().isEmpty());
        VkClientAuthLib.INSTANCE.forEachCallback(callback -> { callback.onAuth(other.values().get(0)); return Unit.INSTANCE; });
        assertTrue(shownPage(boris).contains("vk_user_id=102"));
        assertEquals("102", AccountManager.get(app).getUserData(new Account("boris@pelraro.ru", "ru.pelraro"), "vk_id"));
        // a VK user bound to another mailbox is refused with its message
        issued.addProperty("vk_id", 101);
        server.state().getAsJsonObject("auth").getAsJsonObject("silent_tokens").add("st-2", issued);
        String linked = app.getString(ru.pelraro.superapp.R.string.error_vk_already_linked);
        AuthHelper.INSTANCE.authBySilentTokenWithoutCheck(app, new SilentAuthInfo("st-2", "u-1"), null, SilentAuthSource.FAST_LOGIN)
                .test().awaitDone(10, TimeUnit.SECONDS)
                .assertError(e -> e instanceof AuthExceptions.ExchangeSilentTokenException && linked.equals(e.getMessage()));

        // refused (the mail session is unknown): the error, and the screen closes
        MiniappActivity vera = open("vera@pelraro.ru", "s-gone");
        until(vera::isFinishing);
        assertTrue(vera.isFinishing());
        assertEquals(app.getString(ru.pelraro.superapp.R.string.vk_auth_denied_error), ShadowToast.getTextOfLatestToast());
    }
}
