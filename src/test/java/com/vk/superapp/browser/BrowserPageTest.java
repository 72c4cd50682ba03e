/*
 * Opens app 5001 in a VkBrowserFragment and drives its JavaScript bridge directly, reading answers
 * from the last script the WebView evaluated. waitForEvent and open are shared with the other
 * browser tests. The test checks four things: the URL loads with the loading view shown, init
 * swaps the loading view for the content, a user-info request comes back with the first user's
 * data and its request_id, and malformed JSON gets a failure event.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserBridge;
import com.vk.superapp.browser.ui.VkBrowserFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** A mini app's page in the browser fragment: loaded from the stand-in, its bridge calls answered. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPageTest {

    /**
     * Idles the main looper and checks the last evaluated script up to 200 times, 25 ms apart
     * (about 5 s); only the latest script is looked at, so callers wait for one event at a time.
     */
    static String waitForEvent(ShadowWebView page, String type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = page.getLastEvaluatedJavascript();
            if (js != null && js.contains(type)) return js;
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type + " event; last: " + page.getLastEvaluatedJavascript());
    }

    /** The app 5001 at url, shown in a browser fragment in activity, for the stand-in's user 1. */
    static VkBrowserFragment open(FragmentActivity activity, String url) throws Exception {
        // The first user's token is set before the fragment is created.
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        // An app with only an id and a title is enough for the fragment.
        WebApiApplication app = WebApiApplication.CREATOR.parse(new JSONObject().put("id", 5001).put("title", "Weather"));
        VkBrowserFragment fragment = VkBrowserFragment.Companion.newInstance(app, url, null, null, null, false);
        // commitNow attaches the fragment at once, so its view exists when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageIsShownAndItsCallsAnswered() throws Exception {
        StubServer server = TestServer.fresh();
        String url = server.baseUrl() + "/miniapp/?vk_app_id=5001";
        VkBrowserFragment fragment = open(Robolectric.buildActivity(FragmentActivity.class).setup().get(), url);

        WebView webView = fragment.requireView().findViewById(R.id.vk_browser_web_view);
        ShadowWebView page = shadowOf(webView);
        // Until init is called, the loading view stays visible.
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.vk_browser_loading).getVisibility());

        // the page's script (stubs/data/miniapp.html): init, then the user's data
        JsVkBrowserBridge bridge = (JsVkBrowserBridge) page.getJavascriptInterface("AndroidBridge");
        bridge.VKWebAppInit("{}");
        waitForEvent(page, "VKWebAppInitResult");
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.vk_browser_content).getVisibility());
        assertEquals(View.INVISIBLE, fragment.requireView().findViewById(R.id.vk_browser_loading).getVisibility());

        bridge.VKWebAppGetUserInfo("{\"request_id\":\"r1\"}");
        String answer = waitForEvent(page, "VKWebAppGetUserInfoResult");
        // The answer must hold both the first user's name and the request_id the page sent.
        assertTrue(answer, answer.contains("\"first_name\":\"Anna\"") && answer.contains("\"request_id\":\"r1\""));

        // a call the page garbles is refused, not dropped
        bridge.VKWebAppStorageSet("{not json");
        // Malformed parameters end in a Failed event with error_code 3.
        assertTrue(waitForEvent(page, "VKWebAppStorageSetFailed").contains("\"error_code\":3"));
    }
}
