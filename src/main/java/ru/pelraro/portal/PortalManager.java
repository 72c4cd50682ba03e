package ru.pelraro.portal;

import android.content.Context;
import android.content.SharedPreferences;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Portal mode (the mail app as a portal of the company's apps): whether it is on, kept on the
 * device and sent to the account's server settings, and whether settings offer its rows and promo.
 */
public class PortalManager {
    private static final String PREFS = "portal";
    private static final String KEY_ENABLED = "portal_mode_enabled";
    private static final String KEY_PROMO_SHOWN = "portal_promo_shown";

    private final Context context;
    private final SharedPreferences prefs;

    public PortalManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isPortalModeEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    /** The portal is what the app shows now. */
    public boolean isPortalActive() {
        return isPortalModeEnabled();
    }

    /** The settings offer the portal mode toggle when portal mode is on in the configuration. */
    /** The mini cloud is an app of the portal: it is there in portal mode. */
    public boolean isMiniCloudEnabled() {
        return isPortalModeEnabled();
    }

    public boolean shouldShowToggle() {
        return ConfigurationRepository.from(context).getConfiguration().isPortalEnabled();
    }

    /** The apps chooser is offered once portal mode is on. */
    public boolean shouldShowAppsChooser() {
        return shouldShowToggle() && isPortalModeEnabled();
    }

    /** Turning portal mode on goes through its promo until the promo has been shown once. */
    public boolean isPortalPromoRequired() {
        return !prefs.getBoolean(KEY_PROMO_SHOWN, false);
    }

    public boolean shouldShowPromo() {
        return !isPortalModeEnabled() && isPortalPromoRequired();
    }

    public void enablePortalMode() {
        setPortalMode(true);
    }

    public void disablePortalMode() {
        setPortalMode(false);
    }

    private void setPortalMode(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).putBoolean(KEY_PROMO_SHOWN, true).apply();
        CommonDataManager.from(context).setPortalMode(enabled);
    }
}
