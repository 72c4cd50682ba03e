package ru.pelraro.ads.appwall;

import android.content.Context;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.util.log.Log;

/**
 * Takes the taps on app-wall banners: each is noted with its slot (the ad service that would open
 * the banner is not part of this app).
 */
public class AppwallBannerHandler {
    private static final Log LOG = Log.getLog(AppwallBannerHandler.class);
    private static final AppwallBannerHandler INSTANCE = new AppwallBannerHandler();

    private final List<String> clicks = new ArrayList<>();

    public static AppwallBannerHandler from(Context context) {
        return INSTANCE;
    }

    public synchronized void onBannerClick(int slot, NativeAppwallBanner banner) {
        clicks.add(slot + ":" + banner.getTitle());
        LOG.i("app-wall banner tapped in slot " + slot + ": " + banner.getTitle());
    }

    public synchronized List<String> getClicks() {
        return new ArrayList<>(clicks);
    }
}
