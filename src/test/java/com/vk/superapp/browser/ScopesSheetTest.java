/*
 * Checks ScopesController's permission sheet from end to end: it fetches scope descriptions over
 * the API, shows a bottom sheet through the installed UI router, and sends the user's answer to a
 * VkWebAppPermissionCallback. The router and the callback both record into lists, and the test
 * reads those lists in order. Rx main-thread work is moved onto the trampoline scheduler so it
 * runs on the thread that delivers it. Each ask call polls until one more sheet or answer has been
 * recorded.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.bridges.SuperappUiRouterBridge;
import com.vk.superapp.bridges.SuperappUiRouterBridgeKt;
import com.vk.superapp.browser.ui.router.BaseSuperrappUiRouter;
import com.vk.superapp.bridges.dto.ScopeItem;
import com.vk.superapp.bridges.dto.WebAppBottomSheetData;
import com.vk.superapp.browser.internal.data.GroupScopeType;
import com.vk.superapp.browser.internal.data.ScopeType;
import com.vk.superapp.browser.internal.ui.scopes.ScopesController;
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ru.pelraro.mailapp.TestServer;

/** The permission scopes sheet: descriptions from the VK API, the user's answer back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ScopesSheetTest {

    /**
     * Concurrent lists, because callbacks may add to them on another thread while the test thread
     * polls their sizes.
     */
    private final List<WebAppBottomSheetData> sheets = new CopyOnWriteArrayList<>();
    /**
     * Holds granted scope lists, the string "denied", or a Throwable, in the order they arrive;
     * the assertions index into it by position.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    private final VkWebAppPermissionCallback callback = new VkWebAppPermissionCallback() {
        @Override public void onPermissionsGranted(List<String> scopes) { answers.add(scopes); }
        @Override public void onAccessDenied() { answers.add("denied"); }
        @Override public void onPermissionsError(Throwable throwable) { answers.add(throwable); }
    };

    @After
    public void tearDown() {
        // Clears the main-thread scheduler override so the trampoline does not carry over into
        // other tests.
        RxAndroidPlugins.reset();
    }

    /**
     * Asks for the given scopes and waits up to 100 rounds of 50 ms, about 5 s, until a sheet or
     * an answer is added.
     */
    private void ask(Activity activity, ScopeType type, List<String> scopes) throws Exception {
        // The baseline counts both lists, so either a new sheet or a direct error ends the wait.
        int before = sheets.size() + answers.size();
        WebApiApplication app = WebApiApplication.CREATOR.parse(new JSONObject("{\"id\":5001,\"title\":\"Weather\",\"icon_75\":\"https://vk.example/w75.png\"}"));
        new ScopesController(activity, app, type).showEditScopesSummary(activity, scopes, callback);
        for (int i = 0; i < 100 && sheets.size() + answers.size() <= before; i++) Thread.sleep(50);
    }

    @Test
    public void scopesSheetShowsTheKnownScopesAndPassesTheAnswerOn() throws Exception {
        TestServer.fresh();
        // Main-thread work then runs at once on the delivering thread, so the sheet is recorded
        // without a looper to drive.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        SuperappUiRouterBridgeKt.setSuperappUiRouter(new BaseSuperrappUiRouter() {
            @Override public void showBottomSheet(WebAppBottomSheetData data) { sheets.add(data); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ask(activity, new ScopeType("user"), Arrays.asList("photos", "friends", "wall"));
        WebAppBottomSheetData sheet = sheets.get(0);
        assertEquals("Access request", sheet.getTitle().toString());
        // Three scopes are asked for but the message describes only photos and friends, and
        // granting returns just those two; wall is dropped.
        assertTrue(sheet.getMessage().toString().endsWith("Photos, friends list."));
        // The user-scope sheet has no negative button, so only granting or cancelling can answer
        // it.
        assertNull(sheet.getNegativeButton());
        sheet.getPositiveButton().getListener().onClicked();
        assertEquals(Arrays.asList("photos", "friends"), answers.get(0));

        ask(activity, new GroupScopeType("Cats"), Arrays.asList("messages"));
        sheet = sheets.get(1);
        assertEquals("Access on behalf of Cats", sheet.getTitle().toString());
        sheet.getNegativeButton().getListener().onClicked();
        sheet.getOnCancelListener().onCancel();
        // Both the negative button and cancelling the sheet report denial, filling answers at
        // positions 1 and 2.
        assertEquals(Arrays.asList("denied", "denied"), answers.subList(1, 3));

        ask(activity, new ScopeType("bogus"), Arrays.asList("x"));
        // An unknown scope type shows no sheet and reports an error, so the wait ends on the new
        // answer.
        assertTrue(answers.get(3) instanceof Throwable);
    }
}
