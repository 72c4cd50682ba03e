package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.utils.Locator;

/**
 * The app's mail data, as the screens reach it: {@link #from(Context)} hands out the one the
 * Application set up.
 */
public abstract class CommonDataManager implements MailContentManager {

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    /** Throws when the content may not be shown now (the app's PIN is asked for). */
    public abstract void checkAccessibility() throws AccessibilityException;

    /** Keeps portal mode in the active account's server settings. */
    public abstract void setPortalMode(boolean enabled);
}
