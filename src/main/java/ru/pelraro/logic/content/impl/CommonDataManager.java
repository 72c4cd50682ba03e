package ru.pelraro.logic.content.impl;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.AccountState;
import ru.pelraro.logic.content.DataCallback;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.pushfilters.PushFilterStorage;
import ru.pelraro.utils.Locator;

/**
 * The app's mail data, as the screens reach it: {@link #from(Context)} hands out the one the
 * Application set up.
 */
public abstract class CommonDataManager implements MailContentManager, DataManager {

    private final List<DataCallback> dataListeners = new CopyOnWriteArrayList<>();

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    /** Keeps a filter of the account for letters from the senders; the listener hears true once kept. */
    public abstract void addFilter(String login, List<String> from, BooleanListener listener);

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

    /** Opens apps' pages in the store. */
    public ru.pelraro.logic.content.store.StoreOpener getStoreOpener() {
        return new ru.pelraro.logic.content.store.StoreOpener(getApplication());
    }

    /** Asks the user for the permission on the screen in front, when it is not granted yet. */
    public void requestPermission(ru.pelraro.logic.content.Permission permission) {
        android.app.Activity activity = ru.pelraro.ui.BaseMailActivity.getResumedActivity();
        if (activity != null && permission.shouldBeRequested(activity)) {
            permission.request(activity, ru.pelraro.ui.RequestCode.GET_PERMISSIONS_FOR_ACTIVITY);
        }
    }
    /** The account now looked at, with the folder its list shows. */
    public MailboxContext getCurrentProfile() {
        return getMailboxContext();
    }

    /** The folder a mails list opens with when it has none of its own. */
    public abstract MailBoxFolder getDefaultFilterFolder(Context context);

    /** Opens the active account's folder that has a password of its own; the callback hears whether it was taken. */
    public abstract void loginFolder(MailBoxFolder folder, String password, BooleanCallback callback);

    /** Whether the active account's folder was opened with its password in this session. */
    public abstract boolean isFolderOpened(long folderId);

    /** Fetches the account's folders with their counters again. */
    public abstract void refreshCounters(String login);

    /** Told when the data changes account (see {@link #notifyDataChanged()}). */
    public void addDataListener(DataCallback listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataCallback listener) {
        dataListeners.remove(listener);
    }

    protected void notifyDataChanged() {
        AccountState state = new AccountState(getActiveLogin());
        for (DataCallback listener : dataListeners) {
            listener.onDataChanged(state);
        }
    }
}
