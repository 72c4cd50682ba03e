package ru.pelraro.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.app.WebApiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.arch.interactor.InteractorProviders;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.miniapp.bind.vk.VkAuthPresenter;
import ru.pelraro.superapp.R;
import ru.pelraro.superapp.presenter.MiniappPresenter;
import stubs.server.StubServer;

/** Opening the mini app for a mail account: its VK binding checked on the mail server before the app is resolved. */
@RunWith(RobolectricTestRunner.class)
public class MiniappBindTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the screen was told to do, in order. */
    static class Screen implements MiniappPresenter.View {
        final List<String> seen = new CopyOnWriteArrayList<>();

        public void openApp(WebApiApplication application, String url) { seen.add("app " + application.getTitle() + " " + url); }
        public void openUrl(String url) { seen.add("url " + url); }
        public void close() { seen.add("close"); }
        public void showAuthScreen() { seen.add("auth"); }
        public void showError(int errorRes) { seen.add("error " + errorRes); }
        public void showProgress() { seen.add("progress"); }
        public void hideProgress() { }
    }

    /** Opens the screen for LOGIN, signed in to the mail server with SESSION, until it ends in ENDING. */
    private Screen open(String login, String session, String ending) throws InterruptedException {
        Account account = new Account(login, "ru.pelraro");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setAuthToken(account, "ru.pelraro.oauth2.access", session);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        Screen view = new Screen();
        new VkAuthPresenter(view, InteractorProviders.get(screen.get()), app, login);
        screen.start().resume();
        for (int i = 0; i < 200 && view.seen.stream().noneMatch(s -> s.startsWith(ending)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void boundAccountOpensTheAppUnboundAsksForVkAndRefusedShowsTheError() throws Exception {
        StubServer server = TestServer.fresh();
        server.state().getAsJsonObject("mail").add("sessions", new com.google.gson.JsonObject());
        server.state().getAsJsonObject("mail").getAsJsonObject("sessions").addProperty("s-anna", "anna@pelraro.ru");
        server.state().getAsJsonObject("mail").getAsJsonObject("sessions").addProperty("s-boris", "boris@pelraro.ru");

        Screen anna = open("anna@pelraro.ru", "s-anna", "app");
        assertEquals("progress", anna.seen.get(0));
        assertTrue(anna.seen.toString(), anna.seen.get(1).startsWith("app Weather https://weather.vk.example/?vk_app_id=5001&vk_user_id=101"));
        Account bound = new Account("anna@pelraro.ru", "ru.pelraro");
        String vkToken = AccountManager.get(app).getUserData(bound, "vk_at");
        assertEquals("101", AccountManager.get(app).getUserData(bound, "vk_id"));
        assertEquals(vkToken, SuperappApiCore.INSTANCE.getApiManager().getExecutor().getAccessToken());

        Screen boris = open("boris@pelraro.ru", "s-boris", "auth");
        assertEquals("[progress, auth]", boris.seen.toString());

        Screen expired = open("vera@pelraro.ru", "s-gone", "close");
        assertEquals("[progress, error " + R.string.vk_auth_denied_error + ", close]", expired.seen.toString());
    }
}
