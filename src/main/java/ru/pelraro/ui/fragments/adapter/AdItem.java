package ru.pelraro.ui.fragments.adapter;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

/**
 * One loaded ad of a slot: the app-wall banners it holds.
 */
public class AdItem {
    private final List<NativeAppwallBanner> banners;

    public AdItem(List<NativeAppwallBanner> banners) {
        this.banners = banners;
    }

    public List<NativeAppwallBanner> getBanners() {
        return banners;
    }
}
