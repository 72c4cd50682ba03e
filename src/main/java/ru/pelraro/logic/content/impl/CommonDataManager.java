package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.pushfilters.PushFilterStorage;
import ru.pelraro.utils.Locator;

/**
 * The app's mail data, as the screens reach it: {@link #from(Context)} hands out the one the
 * Application set up.
 */
public abstract class CommonDataManager implements MailContentManager, DataManager {

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    /** Throws when the content may not be shown now (the app's PIN is asked for). */
    public abstract void checkAccessibility() throws AccessibilityException;

    /** Where the folders' mute state is kept. */
    public PushFilterStorage getPushFilterStorage() {
        return this::setPushFilterEnabled;
    }

    /** Opens the folder of the signed-in account with this id. */
    public void setCurrentFolderId(long folderId) {
        setCurrentFolder(new MailBoxFolder(folderId, getActiveLogin(), null, 0, 0, false));
    }
    /** Keeps portal mode in the active account's server settings. */
    public abstract void setPortalMode(boolean enabled);
}
