/*
 * Tests three helpers of the mini-app browser under Robolectric, each against shadowed system
 * services rather than real ones. The download test drives the shadow DownloadManager by hand: it
 * enqueues through DownloadUtils, sets a status on the recorded request, then fires the completion
 * broadcast. The links test registers a browser activity and a custom tabs service with the shadow
 * PackageManager, then checks the intent SuperappLinksHelper starts. The identity labels test lays
 * out a RecyclerView so real view holders exist to read and click.
 */
package com.vk.superapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.vk.superapp.api.dto.identity.WebIdentityLabel;
import com.vk.superapp.browser.internal.ui.identity.adapters.IdentityLabelAdapter;
import com.vk.superapp.browser.utils.DownloadUtils;
import com.vk.superapp.browser.utils.SuperappLinksHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.observers.TestObserver;
import kotlin.Pair;
import kotlin.Unit;

/** The mini-app browser's helpers: downloads, links, the identity labels list. */
@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsTest {

    /**
     * Application context shared by the helper and the tests; the download manager and package
     * manager shadows are looked up through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts a download and finishes it with the given DownloadManager status; returns the
     * observer so the caller can check what the download stream emitted.
     */
    private TestObserver<Pair<Boolean, Integer>> download(String name, int status) {
        TestObserver<Pair<Boolean, Integer>> result =
                DownloadUtils.INSTANCE.downloadFile(context, "http://127.0.0.1:1/" + name, name).test();
        ShadowDownloadManager manager = shadowOf(context.getSystemService(DownloadManager.class));
        // Takes the newest request as count minus one, so ids are assumed to run from 0 in enqueue
        // order; after the second download the id is 1.
        long id = manager.getRequestCount() - 1;
        // The result comes from this status set on the recorded request, not from any transfer, so
        // the unreachable URL makes no difference.
        shadowOf(manager.getRequest(id)).setStatus(status);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, which Robolectric pauses, so it must be
        // run before the observer can hold a value.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void downloadReportsItsEndThroughTheCompletionBroadcast() {
        // A success emits exactly one pair, true with no second value.
        download("a.pdf", DownloadManager.STATUS_SUCCESSFUL).assertValue(new Pair<>(true, null));
        TestObserver<Pair<Boolean, Integer>> failed = download("b.pdf", DownloadManager.STATUS_FAILED);
        failed.assertValueCount(1);
        // A failure also emits one value, but only its flag is checked; the second value is left
        // unchecked.
        assertFalse(failed.values().get(0).getFirst());
    }

    @Test
    public void linksOpenInAKnownBrowserWithCustomTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("https://vk.com/app5001");
        // With no activity resolving a web VIEW intent, open reports false and starts nothing.
        assertFalse(SuperappLinksHelper.INSTANCE.open(activity, uri));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        browser.activityInfo.name = "Main";
        // A browser is registered for a plain http VIEW intent, which is the query used to find
        // one.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "com.android.chrome";
        tabs.serviceInfo.name = "Tabs";
        // The custom tabs service is registered in the same package; the assertions below show
        // that open then takes the tabs path for that package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome"), tabs);

        assertTrue(SuperappLinksHelper.INSTANCE.open(activity, uri));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.chrome", started.getPackage());
        assertEquals(uri, started.getData());
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"));
        // The intent is pinned by package only, with no explicit component, so the package's own
        // activity handles the link.
        assertNull(started.getComponent());
    }

    @Test
    public void identityLabelsListShowsTheCustomLabelAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WebIdentityLabel> picked = new ArrayList<>();
        IdentityLabelAdapter adapter = new IdentityLabelAdapter(
                Arrays.asList(new WebIdentityLabel(1, "Home"), new WebIdentityLabel(2, "Work")),
                label -> { picked.add(label); return Unit.INSTANCE; });
        // The selected label, id 7, is not among the two given labels, so the list gains a row for
        // it.
        adapter.setSelectedLabel(new WebIdentityLabel(7, "Dacha"));
        adapter.prepare();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // reads; without it those calls return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Four rows: Home, Work, the custom Dacha label at 2, and the "other" row at 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Dacha", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        assertEquals(activity.getString(R.string.vk_identity_other),
                ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Tapping row 1 reports Work; tapping the "other" row reports a label with id 0 and empty
        // text, not Dacha.
        assertEquals(Arrays.asList(new WebIdentityLabel(2, "Work"), new WebIdentityLabel(0, "")), picked);
    }
}
