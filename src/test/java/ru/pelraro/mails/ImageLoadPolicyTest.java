/*
 * Checks ImageLoadPolicy against the show-images preference: first the fixed ALWAYS and NEVER
 * values, then no value at all. With no value, the decision follows the measured bandwidth of the
 * shared ConnectionClassManager, and each change is reported to a listener.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.network.connectionclass.ConnectionClassManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.fragments.mailbox.ImageLoadPolicy;
import ru.pelraro.ui.fragments.mailbox.ImageLoadingController;

/** Remote images load always, never, or while the connection is good, as the setting says. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadPolicyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Feeds n samples of bytesPerSecond bytes, each taken over 1000 ms, so 125_000 means 1,000
     * kbit/s and 8_000 means 64 kbit/s.
     */
    private static void samples(long bytesPerSecond, int n) {
        for (int i = 0; i < n; i++) ConnectionClassManager.getInstance().addBandwidth(bytesPerSecond, 1000);
    }

    @Test
    public void policyFollowsSettingAndConnectionQuality() {
        // commit() writes synchronously, so the policy built on the next line reads the new value.
        prefs.edit().putString("show_images_settings_pref", "ALWAYS").commit();
        assertTrue(new ImageLoadPolicy(prefs, app).isImageLoadingEnabled());
        prefs.edit().putString("show_images_settings_pref", "NEVER").commit();
        assertFalse(new ImageLoadPolicy(prefs, app).isImageLoadingEnabled());

        // The manager is a process-wide singleton, so it is reset before the bandwidth-driven part
        // to drop earlier samples.
        ConnectionClassManager.getInstance().reset();
        prefs.edit().remove("show_images_settings_pref").commit();
        ImageLoadPolicy wifi = new ImageLoadPolicy(prefs, app);
        assertFalse(wifi.isImageLoadingEnabled());
        List<String> heard = new ArrayList<>();
        wifi.setListener(new ImageLoadingController.Listener() {
            @Override public void onImageLoadingEnabled() { heard.add("on"); }
            @Override public void onImageLoadingDisabled() { heard.add("off"); }
        });
        samples(125_000, 30);
        assertTrue(wifi.isImageLoadingEnabled());
        // Ten times as many slow samples are fed so the manager's averaged reading falls away from
        // the fast ones.
        samples(8_000, 300);
        assertFalse(wifi.isImageLoadingEnabled());
        // The listener must hear exactly one change each way, not one per sample.
        assertEquals(List.of("on", "off"), heard);
    }
}
