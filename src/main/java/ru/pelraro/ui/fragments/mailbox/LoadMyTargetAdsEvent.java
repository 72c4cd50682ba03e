/*
 * Runs as an access event that asks the ad library for the app-wall ads of one slot and passes the
 * result on. access builds the ad, registers a callback and starts the load. The callback either
 * wraps the loaded banners for the listener or just ends the event when there are none.
 */
package ru.pelraro.ui.fragments.mailbox;

import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.content.BaseAccessEvent;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.ui.fragments.adapter.AdItem;

/**
 * Loads the app-wall ads of a slot and hands them to the listener; a slot without ads ends the event
 * with nothing handed on.
 */
public class LoadMyTargetAdsEvent<T extends MyTargetAdsListener> extends BaseAccessEvent<T, T> {

    private static final long serialVersionUID = 1L;

    private final int slot;

    public LoadMyTargetAdsEvent(T listener, int slot) {
        super(listener);
        this.slot = slot;
    }

    @Override
    public void access(ContentDataManager dataManager) {
        NativeAppwallAd ad = new NativeAppwallAd(slot);
        ad.setListener(new NativeAppwallAd.AppwallAdListener() {
            @Override
            public void onLoad(List<NativeAppwallBanner> banners) {
                // All banners are packed into one AdItem, so the listener gets a one-element list
                // however many banners arrived.
                handle(listener -> listener.onAdsLoaded(Collections.singletonList(new AdItem(banners))));
            }

            @Override
            public void onNoAd(String reason) {
                // The no-ad reason is dropped, and only completion is reported.
                onEventComplete();
            }
        });
        ad.load();
    }

    @Override
    protected T getCallHandler(T owner) {
        // The listener is the owner itself, so the owner is returned unchanged as the handler.
        return owner;
    }
}
