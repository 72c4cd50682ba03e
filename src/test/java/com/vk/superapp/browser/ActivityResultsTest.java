/*
 * Feeds VkUiActivityResultDelegate the results of screens the browser started and records what
 * reaches the page. A hand-made VkBrowser writes every event into page as "name data", and an
 * OnWebCallback collects friend-picker results in friendResults while its other methods do
 * nothing. The first test delivers a series of request codes and compares the page list in order.
 * The second picks the same community twice, with the test server, a token and a toast-recording
 * UI router set up, and expects one success and one failure.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.bridges.SuperappUiRouterBridgeKt;
import com.vk.superapp.browser.internal.bridges.JsApiMethodType;
import com.vk.superapp.browser.internal.browser.VkBrowser;
import com.vk.superapp.browser.internal.cache.AppState;
import com.vk.superapp.browser.internal.commands.controller.VkUiCommandsController;
import com.vk.superapp.browser.internal.data.StatusNavBarConfig;
import com.vk.superapp.browser.internal.ui.identity.WebIdentityContext;
import com.vk.superapp.browser.ui.menu.VkBrowserMenuFactory;
import com.vk.superapp.browser.ui.router.BaseSuperrappUiRouter;
import com.vk.superapp.browser.internal.utils.share.SharingController;
import com.vk.superapp.browser.ui.VkBrowserView;
import com.vk.superapp.browser.ui.VkUiActivityResultDelegate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ru.pelraro.mailapp.TestServer;

/** Results of the screens the browser started, handed back to the page (VkUiActivityResultDelegate). */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultsTest {

    /** The page: the events it is sent, as "event data". */
    private final List<String> page = new ArrayList<>();
    /**
     * Intents handed to onWebFriendSelectResult, in the order they arrived.
     */
    private final List<Intent> friendResults = new ArrayList<>();

    /**
     * getState, currentUrl and getRequestId all return null, so the delegate sees no page state
     * and no pending request id.
     */
    private final VkBrowser browser = new VkBrowser() {
        @Override public AppState getState() { return null; }
        @Override public String currentUrl() { return null; }

        @Override
        public String getRequestId(JsApiMethodType method) {
            return null;
        }

        @Override
        public void emitDataEvent(JsApiMethodType method, String event, JSONObject data) {
            // Data events keep the event name the delegate passes in; success and failure events
            // below are named by the method's success or failed result.
            page.add(event + " " + data);
        }

        @Override
        public void sendSuccessEvent(JsApiMethodType method, JSONObject data) {
            page.add(method.getSuccessResult() + " " + data);
        }

        @Override
        public void sendEventFailed(JsApiMethodType method, JSONObject error) {
            page.add(method.getFailedResult() + " " + error);
        }
    };

    /**
     * Only onWebFriendSelectResult records anything; every other callback does nothing or returns
     * null or false.
     */
    private final VkBrowserView.OnWebCallback callback = new VkBrowserView.OnWebCallback() {
        @Override
        public void onWebLoadingError() {
        }

        @Override
        public void onWebFriendSelectResult(Intent data) {
            friendResults.add(data);
        }

        @Override
        public void onWebIdentityContext(Intent data) {
        }

        @Override
        public void onWebPostResult(int resultCode, Intent data) {
        }

        @Override public VkBrowserMenuFactory getMenuFactory() { return null; }
        @Override public void onWebAppInit() { }
        @Override public void onWebLoadingPageFinished() { }
        @Override public void onWebLoadingDataComplete() { }
        @Override public void onWebShowContent() { }
        @Override public boolean onWebShouldOverrideUrlLoading(String url) { return false; }
        @Override public void onWebRequestContacts(WebIdentityContext c) { }
        @Override public void onWebSuccessResult(boolean withFinish) { }
        @Override public void onWebGameDeleted(boolean withFinish) { }
        @Override public void onWebUpdateMenu() { }
        @Override public void onWebConfigUpdated(StatusNavBarConfig config) { }
        @Override public void openBrowser(String url) { }
        @Override public void setStatusBarMode(boolean transparent) { }
        @Override public Map<JsApiMethodType, VkUiCommandsController.Command> onWebCustomCommands() { return null; }
    };

    @Test
    public void resultsReachThePage() {
        Context context = RuntimeEnvironment.getApplication();
        VkUiActivityResultDelegate delegate =
                new VkUiActivityResultDelegate(context, browser, 5001, callback, new SharingController(browser));

        // The delegate builds VKWebAppCloseResult from the two VKWebAppClose_ extras and parses
        // the payload string into a JSON object.
        delegate.onActivityResult(107, Activity.RESULT_OK, new Intent()
                .putExtra("VKWebAppClose_status", "success").putExtra("VKWebAppClose_payload", "{\"a\":1}")
                .putExtra("request_id", " "));
        // The successful friends result goes to the callback, not the page, while the cancelled
        // one with the same code makes GetFriendsFailed with code 4.
        Intent friends = new Intent().putExtra("result_ids", new long[] {101, 102});
        delegate.onActivityResult(108, Activity.RESULT_OK, friends);
        delegate.onActivityResult(108, Activity.RESULT_CANCELED, null);
        // no request pending: the story box's result is told as a plain event
        delegate.onActivityResult(103, Activity.RESULT_OK, null);
        // Cancelling the community result makes AddToCommunityFailed with code 4, "User denied".
        delegate.onActivityResult(106, Activity.RESULT_CANCELED, null);
        // share_target "message" reaches the page as the share result's type.
        delegate.onActivityResult(105, Activity.RESULT_OK, new Intent().putExtra("share_target", "message"));
        // Post errors pair errorKeys with errorValues by index: with two keys and one value, only
        // text/empty appears, so a key without a value is dropped.
        Bundle postError = new Bundle();
        postError.putInt("errorCode", 7);
        postError.putStringArrayList("errorKeys", new ArrayList<>(Arrays.asList("text", "owner")));
        postError.putStringArrayList("errorValues", new ArrayList<>(Arrays.asList("empty")));
        delegate.onActivityResult(116, Activity.RESULT_OK, new Intent().putExtras(postError));
        // A null identity event gives GetPersonalCardFailed with code 2, "Missing required
        // params".
        delegate.onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("arg_identity_event", (String) null));

        // The expected list follows the order the results were delivered, one page event per
        // delivery except the successful friends result.
        assertEquals(Arrays.asList(
                "VKWebAppCloseResult {\"status\":\"success\",\"payload\":{\"a\":1}}",
                "VKWebAppGetFriendsFailed {\"error_type\":\"client_error\",\"error_data\":{\"error_code\":4,\"error_reason\":\"User denied\"}}",
                "VKWebAppShowStoryBoxResult {\"result\":true}",
                "VKWebAppAddToCommunityFailed {\"error_type\":\"client_error\",\"error_data\":{\"error_code\":4,\"error_reason\":\"User denied\"}}",
                "VKWebAppShareResult {\"type\":\"message\"}",
                "VKWebAppShowWallPostBoxFailed {\"error_type\":7,\"error_data\":[{\"key\":\"text\",\"value\":\"empty\"}]}",
                "VKWebAppGetPersonalCardFailed {\"error_type\":\"client_error\",\"error_data\":{\"error_code\":2,\"error_reason\":\"Missing required params\"}}"),
                page);
        assertEquals(Arrays.asList(friends), friendResults);
        // Ends the delegate's lifecycle once all results are checked.
        delegate.onDestroy();
    }

    @Test
    public void pickedCommunityGetsTheAppOnce() throws Exception {
        // Picking a community makes the delegate call the API, so this test needs the server and a
        // signed-in token.
        TestServer.fresh();
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        List<String> toasts = new ArrayList<>();
        // A router that records toasts takes the place of the usual one, so the messages shown can
        // be compared.
        SuperappUiRouterBridgeKt.setSuperappUiRouter(new BaseSuperrappUiRouter() {
            @Override public void showToast(String text) { toasts.add(text); }
        });
        VkUiActivityResultDelegate delegate = new VkUiActivityResultDelegate(RuntimeEnvironment.getApplication(),
                browser, 5001, callback, new SharingController(browser));
        Intent picked = new Intent().putExtra("picked_group_id", 101L);
        // The same group is picked twice; each round waits up to 5 s (100 × 50 ms) for page to
        // reach i entries, since the answer arrives later.
        for (int i = 1; i <= 2; i++) {
            delegate.onActivityResult(106, Activity.RESULT_OK, picked);
            for (int wait = 0; wait < 100 && page.size() < i; wait++) Thread.sleep(50);
        }
        RxAndroidPlugins.reset();
        // The first add reports group_id 101 with a success toast; the second, for a group that
        // already has the app, fails with code 1 and a network-error toast.
        assertEquals(Arrays.asList("VKWebAppAddToCommunityResult {\"group_id\":101}",
                "VKWebAppAddToCommunityFailed {\"error_type\":\"client_error\",\"error_data\":{\"error_code\":1,\"error_reason\":\"Unknown error\"}}"), page);
        assertEquals(Arrays.asList("The app was added to the community", "Network error, try again"), toasts);
    }
}
