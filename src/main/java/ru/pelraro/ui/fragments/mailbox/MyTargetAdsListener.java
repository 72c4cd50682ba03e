package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.AdItem;

/**
 * Told the app-wall ads of a slot once they are loaded (never when the slot has none).
 */
public interface MyTargetAdsListener {
    void onAdsLoaded(List<AdItem> ads);
}
