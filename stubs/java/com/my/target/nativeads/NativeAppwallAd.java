// Stand-in for the myTarget ads SDK's app-wall loader (an ad service, not rebuilt here): a load for
// any slot ends with "no ad", so an app-wall screen shows that there is nothing to show.
package com.my.target.nativeads;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

public class NativeAppwallAd {

    public interface AppwallAdListener {
        void onLoad(List<NativeAppwallBanner> banners);

        void onNoAd(String reason);
    }

    private final int slotId;
    private AppwallAdListener listener;

    public NativeAppwallAd(int slotId) {
        this.slotId = slotId;
    }

    public void setListener(AppwallAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onNoAd("no ads for slot " + slotId);
        }
    }
}
