package ru.pelraro.ui;

import android.graphics.Color;

/**
 * Colours shared by the promo screens and the status bar helper.
 */
public final class PromoColors {

    /**
     * Below M the status bar icons are always light, so the default bar stays dark enough for them.
     */
    public static final int lollipopDefaultStatusBarColor = Color.rgb(0x75, 0x75, 0x75);

    public static final int defaultStatusBarColor = Color.WHITE;

    private PromoColors() {
    }
}
