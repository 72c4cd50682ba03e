/*
 * Calls bridge methods that need other screens and checks what the fragment's router starts: the
 * friends picker, the community picker, a QR scanner intent, the image viewer and, from the action
 * menu, the report page. Where a result is fed back through fragment.onActivityResult, the test
 * then waits for the matching Result event on the page. A second test recreates the activity while
 * the menu sheet is open and checks the sheet is not brought back. next() is shared with
 * BrowserOAuthTest.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.bottomsheet.ModalBottomSheet;
import com.vk.superapp.api.dto.app.AppsGroupsContainer;
import com.vk.superapp.browser.internal.bridges.js.JsVkBrowserBridge;
import com.vk.superapp.browser.internal.ui.communitypicker.VkCommunityPickerActivity;
import com.vk.superapp.browser.internal.ui.friends.VkFriendsPickerActivity;
import com.vk.superapp.browser.ui.VkBrowserActivity;
import com.vk.superapp.browser.ui.VkBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import ru.pelraro.mailapp.TestServer;

/** The screens a mini app's page (or its menu) asks the browser's router for, and their results back to the page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRouterTest {

    /**
     * Returns the next intent started from host, idling the main looper between tries for up to
     * 200 × 25 ms; getNextStartedActivity removes the intent it returns, so each one is returned
     * once.
     */
    static Intent next(ShadowActivity host) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = host.getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started");
    }

    @Test
    public void pageAndMenuOpenTheRoutersScreens() throws Exception {
        TestServer.fresh();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VkBrowserFragment fragment = BrowserPageTest.open(activity, "https://weather.vk.example/");
        ShadowWebView page = shadowOf((WebView) fragment.requireView().findViewById(R.id.vk_browser_web_view));
        JsVkBrowserBridge bridge = (JsVkBrowserBridge) page.getJavascriptInterface("AndroidBridge");
        ShadowActivity host = shadowOf(activity);

        // friends: the picker lists the user's friends, the one tapped goes back to the page
        bridge.VKWebAppGetFriends("{}");
        Intent pick = next(host);
        assertEquals(VkFriendsPickerActivity.class.getName(), pick.getComponent().getClassName());
        VkFriendsPickerActivity picker = Robolectric.buildActivity(VkFriendsPickerActivity.class, pick).setup().get();
        ListView friends = picker.findViewById(R.id.vk_friends_picker_list);
        // The picker's list fills in later; the test waits until at least two rows are there
        // before tapping.
        for (int i = 0; i < 200 && friends.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The row at position 1 is clicked, and the page's answer must name that friend and not
        // the other one.
        friends.performItemClick(null, 1, 1);
        // The picker's result code and intent are handed to the fragment under request code 108.
        fragment.onActivityResult(108, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String answer = BrowserPageTest.waitForEvent(page, "VKWebAppGetFriendsResult");
        assertTrue(answer, answer.contains("\"first_name\":\"Vera\"") && !answer.contains("Boris"));

        // community picker: the communities the user runs
        bridge.VKWebAppAddToCommunity("{}");
        // The community picker is started with the user's groups as a parcelable list; the server
        // has exactly one.
        ArrayList<AppsGroupsContainer> groups = next(host).getParcelableArrayListExtra("groups");
        assertEquals(1, groups.size());
        assertEquals("Mail fans", groups.get(0).getName());

        // QR reader: what it read goes to the page
        bridge.VKWebAppOpenCodeReader("{}");
        assertEquals("com.vk.camera.SCAN_QR", next(host).getAction());
        // The scanner's result is fed in with request code 110 and a code_data extra.
        fragment.onActivityResult(110, Activity.RESULT_OK, new Intent().putExtra("code_data", "qr-text"));
        assertTrue(BrowserPageTest.waitForEvent(page, "VKWebAppOpenCodeReaderResult").contains("qr-text"));

        // image viewer: the image at start_index
        bridge.VKWebAppShowImages("{\"images\":[\"https://img.example/1.png\",\"https://img.example/2.png\"],\"start_index\":1}");
        Intent viewer = next(host);
        assertEquals(VkBrowserActivity.class.getName(), viewer.getComponent().getClassName());
        // start_index 1 picks the second of the two image URLs as the viewer's key_url.
        assertEquals("https://img.example/2.png", viewer.getBundleExtra("fragment_args").getString("key_url"));

        // the action menu: report
        fragment.requireView().findViewById(R.id.vk_browser_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ModalBottomSheet sheet = (ModalBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("vk_browser_menu");
        RecyclerView items = (RecyclerView) ((android.view.ViewGroup) sheet.requireView()).getChildAt(0);
        // The sheet's RecyclerView is measured and laid out by hand at 800 px wide and up to 3000
        // px high, so its items are bound and the report item can be found.
        items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 800, items.getMeasuredHeight());
        // The menu shows 8 items for this app.
        assertEquals(8, items.getAdapter().getItemCount());
        items.findViewById(R.id.vk_mini_app_report).performClick();
        String report = next(host).getBundleExtra("fragment_args").getString("key_url");
        // The report page URL must carry the type=app and app_id=5001 query.
        assertTrue(report, report.contains("/reports/?") && report.contains("type=app&app_id=5001"));
    }

    /** The action menu open at a rotation: the activity comes back without crashing and without the menu. */
    @Test
    public void actionMenuOpenSurvivesRotation() throws Exception {
        TestServer.fresh();
        // The controller keeps hold of the activity so it can be recreated later.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        VkBrowserFragment fragment = BrowserPageTest.open(controller.get(), "https://weather.vk.example/");
        fragment.requireView().findViewById(R.id.vk_browser_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity, and the looper is idled so pending
        // fragment work runs before the check.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("vk_browser_menu"));
    }
}
