/*
 * Tests the VK Run step counter: VkRunPermissionHelper asks for runtime permissions and then the
 * fitness permissions, and StepCounterHelper reads steps and syncs them to the server. A host
 * fragment forwards activity results to the helper, as a real screen would. Observers registered
 * on StepCounterHelper receive both the locally read days and the days synced to the server. Steps
 * are changed in the server's "fit" state between two syncs to check the second one. Main-thread
 * Rx work runs on the trampoline, and await polls the looper until a condition holds.
 */
package com.vk.superapp.vkrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.vk.superapp.api.core.SuperappApiCore;
import com.vk.superapp.api.dto.vkrun.StepCounterInfo;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** The step counter: permissions asked as a host screen would, steps read from the Fit stand-in and synced. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {

    /** The host screen: hands the Fit permission result on to the helper. */
    public static class HostFragment extends Fragment {
        /**
         * The helper learns the fitness permission result only through this call; a host that does
         * not forward it never gets either callback.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            VkRunPermissionHelper.INSTANCE.onActivityResult(requireActivity(), requestCode, resultCode, data);
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        // Trampoline keeps Rx main-thread work on the delivering thread; it is reset in tearDown.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        // The framework's date checks read the emulated clock: set it to the wall clock the Fit data is dated by.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    /**
     * Up to 200 rounds of running the main looper and sleeping 20 ms, about 4 s, then fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void asksRuntimeThenFitPermissions() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment host = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        // No permission is granted yet, so the helper reports false.
        assertFalse(VkRunPermissionHelper.INSTANCE.hasPermissions(activity));

        boolean[] outcome = new boolean[2];
        // outcome[0] records the first callback and outcome[1] the second; after all grants only
        // the first is expected to run.
        VkRunPermissionHelper.INSTANCE.requestPermissions(host, () -> { outcome[0] = true; return null; }, () -> { outcome[1] = true; return null; });
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.ACTIVITY_RECOGNITION));
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // Grants go to the shadow application first, so permission checks pass when the result is
        // delivered.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the grants to the activity as the system would, with every entry
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        await(() -> outcome[0]);
        assertFalse(outcome[1]);
        assertTrue(VkRunPermissionHelper.INSTANCE.hasPermissions(activity));
    }

    @Test
    public void readsYesterdayAndTodayAndSyncsThem() throws Exception {
        List<StepCounterInfo> local = new ArrayList<>();
        List<StepCounterInfo> synced = new ArrayList<>();
        StepCounterHelper.StepsReadObserver observer = new StepCounterHelper.StepsReadObserver() {
            @Override
            public void onLocalStepsUpdated(List<StepCounterInfo> list) {
                local.addAll(list);
            }

            @Override
            public void onServerStepsUpdated(List<StepCounterInfo> list) {
                synced.addAll(list);
            }
        };
        // The observer is registered on StepCounterHelper statically, so it is removed in finally;
        // otherwise it would keep receiving updates in later tests.
        StepCounterHelper.addObserver(observer);
        try {
            // First sync of the day: both days imported.
            StepCounterHelper.updateSteps(RuntimeEnvironment.getApplication());
            // Sync comes last, so once synced is non-empty the local list has already been filled.
            await(() -> !synced.isEmpty());
            // Two days are read: 8000 steps over 6.02 km at index 0, then 4200.
            assertEquals(2, local.size());
            assertEquals(8000, local.get(0).getSteps());
            assertEquals(6.02f, local.get(0).getDistanceKm(), 0.001);
            assertEquals(4200, local.get(1).getSteps());
            JsonObject history;
            synchronized (server.state()) {
                history = server.state().getAsJsonObject("vk").getAsJsonObject("steps_history").getAsJsonObject("1");
            }
            // The first sync writes both days to user "1"'s history.
            assertEquals(2, history.size());

            // Later the same day, more steps walked: only today's total is set.
            synchronized (server.state()) {
                // Raises day "0" in the fit data to 5000 steps before the second sync.
                server.state().getAsJsonObject("fit").getAsJsonObject("0").addProperty("steps", 5000);
            }
            synced.clear();
            StepCounterHelper.updateSteps(RuntimeEnvironment.getApplication());
            await(() -> !synced.isEmpty());
            // The second sync reports the new total of 5000 first.
            assertEquals(5000, synced.get(0).getSteps());
            synchronized (server.state()) {
                // The server's current steps for user "1" now hold 5000.
                assertEquals(5000, server.state().getAsJsonObject("vk").getAsJsonObject("steps").getAsJsonObject("1").get("steps").getAsInt());
            }
        } finally {
            StepCounterHelper.removeObserver(observer);
        }
    }
}
