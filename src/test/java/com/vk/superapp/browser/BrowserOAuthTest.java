/*
 * Walks the OAuth activation a page asks for through the bridge. The fragment starts
 * OAuthBrowserActivity, which starts a sign-in screen for a result. The test fills and submits
 * that screen and hands its result back to the OAuth activity. It then checks that the server's
 * first user lists the service and that the page gets a success event. Each wait idles the main
 * looper in a bounded loop until the activity in question is finishing.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserBridge;
import com.vk.superapp.browser.ui.VkBrowserFragment;
import com.vk.superapp.browser.ui.oauth.OAuthBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** A page activates an outside service (MailRu) for the VK account through the service's OAuth. */
@RunWith(RobolectricTestRunner.class)
public class BrowserOAuthTest {

    @Test
    public void pageActivatesMailRu() throws Exception {
        StubServer server = TestServer.fresh();
        // A bare FragmentActivity hosts the fragment; BrowserPageTest.open signs in and adds it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VkBrowserFragment fragment = BrowserPageTest.open(activity, "https://weather.vk.example/");
        ShadowWebView page = shadowOf((WebView) fragment.requireView().findViewById(R.id.vk_browser_web_view));
        ((JsVkBrowserBridge) page.getJavascriptInterface("AndroidBridge")).VKWebAppOAuthActivate("{\"service\":\"mail_ru\"}");

        Intent flow = BrowserRouterTest.next(shadowOf(activity));
        assertEquals(OAuthBrowserActivity.class.getName(), flow.getComponent().getClassName());
        OAuthBrowserActivity oauth = Robolectric.buildActivity(OAuthBrowserActivity.class, flow).setup().get();
        ShadowActivity.IntentForResult signInPage = shadowOf(oauth).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(stubs.oauth.ExternalSignInActivity.class, signInPage.intent).setup().get();
        // The sign-in form's views are reached by child index: 1 and 2 are the two text fields and
        // 4 the submit button.
        ViewGroup views = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) views.getChildAt(1)).setText("boris@mail.ru");
        ((EditText) views.getChildAt(2)).setText("boris-mail-pass");
        ((Button) views.getChildAt(4)).performClick();
        // Up to 200 rounds of 25 ms (5 s), idling the main looper each time, until the sign-in
        // screen is finishing.
        for (int i = 0; i < 200 && !signIn.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Robolectric does not carry results between activities by itself, so the sign-in screen's
        // code and intent are handed to the OAuth activity by hand.
        shadowOf(oauth).receiveResult(signInPage.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        for (int i = 0; i < 200 && !oauth.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        // The server's own state shows the activation on its first user.
        JsonObject anna = server.state().getAsJsonObject("vk").getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("[\"mail_ru\"]", String.valueOf(anna.get("external_services")));

        // The fragment gets the OAuth result the same way, with no data intent, and then tells the
        // page the outcome.
        fragment.onActivityResult(OAuthBrowserActivity.REQUEST_CODE, shadowOf(oauth).getResultCode(), null);
        assertTrue(BrowserPageTest.waitForEvent(page, "VKWebAppOAuthActivateResult").contains("\"result\":true"));
    }
}
