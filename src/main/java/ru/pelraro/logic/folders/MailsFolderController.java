/*
 * Shows one folder's letters. The constructor picks the adapter, wires the listeners and registers
 * a content observer. load reads the request and reports the letters and the list state to the
 * callback. refresh asks the data manager to fetch the folder, then loads again when it answers.
 * The observer's change events also call load, but only while the owner fragment is added.
 * refreshedOnce limits the start-up fetch to once per reset, and release must be called to
 * unregister the observer.
 */
package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.repository.requests.FolderContentRequest;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.MessagesAdapter;
import ru.pelraro.ui.fragments.adapter.MetaThreadAdapter;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.ui.fragments.mailbox.MailsListFragment;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;

/**
 * The letters of one folder in a mails list: loaded from what is kept here (newest first) into the
 * adapter, again whenever the mail data changes, and fetched from the server on a pull (and once
 * when the list first shows, if the list's config says so). The load callback hears the letters
 * and the list's state; the toolbar host is asked to update its counts.
 */
public class MailsFolderController<T> extends FolderController<MessagesAdapter, List<MailListItem<?>>, FolderContentRequest> {

    /** What is being loaded (cleared when the list is reset). */
    public static class LoadingState {
        private boolean refreshing;

        public boolean isRefreshing() {
            return refreshing;
        }

        void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public void clear() {
            refreshing = false;
        }
    }

    private final CommonDataManager dataManager;
    private final CustomSwipeRefreshLayout swipeRefreshLayout;
    private final MailsListFragment.LoadCallback<List<MailListItem<?>>> callback;
    private final Fragment owner;
    private final MailBoxFolder folder;
    private final long folderId;
    private final MassOperationsContract.Host toolbarHost;
    private final ListConfig config;
    private final LoadingState loadingState = new LoadingState();
    private final ItemsEditor itemsEditor;
    /**
     * Reloads on any mail data change, and the isAdded check keeps a detached fragment from
     * getting callbacks.
     */
    private final ContentObserver observer = new ContentObserver() {
        @Override
        public void onChanged() {
            if (owner.isAdded()) {
                load();
            }
        }
    };
    /**
     * Set by the first refresh, so the automatic start-up refresh runs at most once until reset
     * clears it.
     */
    private boolean refreshedOnce;

    public MailsFolderController(Activity activity, CustomSwipeRefreshLayout swipeRefreshLayout,
            MailsListFragment.LoadCallback<List<MailListItem<?>>> callback, OnMailItemSelectedListener selectionListener,
            Fragment owner, BaseMailMessagesAdapter.ItemListener itemListener, MailBoxFolder folder, long folderId,
            MassOperationsContract.Host toolbarHost, ListConfig config, FolderContentRequest request) {
        // Meta folders get the thread adapter and all others the plain messages adapter.
        super(FolderUtils.isMetaFolder(folderId) ? new MetaThreadAdapter() : new MessagesAdapter(), request);
        this.dataManager = CommonDataManager.from(activity);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.callback = callback;
        this.owner = owner;
        this.folder = folder;
        this.folderId = folderId;
        this.toolbarHost = toolbarHost;
        this.config = config;
        // The editor keeps the login that is active now and allows select-all only when the folder
        // is synced.
        this.itemsEditor = new ItemsEditor(dataManager.getActiveLogin(), folder.isSynced());
        getAdapter().setItemListener(itemListener);
        // The adapter's three-argument event is passed on with false added as the fourth argument.
        getAdapter().setSelectionListener((selected, count, reason) ->
                selectionListener.onItemSelectionChanged(selected, count, reason, false));
        // Registered here, so each controller stays subscribed until release is called.
        dataManager.registerContentObserver(observer);
    }

    @Override
    public void load() {
        List<MailListItem<?>> items = new ArrayList<>();
        boolean unread = false;
        // Runs the request on the calling thread, and unread becomes true if any letter is unread:
        // three letters with one unread give true, and none unread give false.
        for (MailMessage mail : request.load()) {
            items.add(mail);
            unread |= mail.isUnread();
        }
        callback.onItemsLoaded(items);
        // The list state tells whether any rows exist (an empty folder gives false) and whether
        // any of them is unread.
        callback.onLoadCompleted(new ListState(true, !items.isEmpty(), unread));
        toolbarHost.updateToolbarCounts();
        // The first load with refreshOnStart starts one fetch, and the load that the fetch's
        // answer triggers sees refreshedOnce already true and stops there.
        if (!refreshedOnce && config != null && config.isRefreshOnStart()) {
            refreshedOnce = true;
            refresh();
        }
    }

    @Override
    public void refresh() {
        // A manual pull also counts, so a pull before the first load prevents the automatic one.
        refreshedOnce = true;
        loadingState.setRefreshing(true);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        try {
            // The spinner and the loading state stay on until the callback runs, which clears both
            // and reloads only while the fragment is added.
            dataManager.refreshFolder(new ContentDataManager(), String.valueOf(folderId), call -> {
                loadingState.setRefreshing(false);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (owner.isAdded()) {
                    load();
                }
            });
        } catch (AccessibilityException e) {
            // When the folder can't be reached, the spinner is turned off at once and nothing is
            // reloaded.
            loadingState.setRefreshing(false);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void reset() {
        loadingState.clear();
        // Clearing this lets the next load fetch from the server again if the config asks for it.
        refreshedOnce = false;
    }

    @Override
    public void release() {
        dataManager.unregisterContentObserver(observer);
    }

    public LoadingState getLoadingState() {
        return loadingState;
    }

    /** The subject of the letter at the row, for the selection's title. */
    public String getTitle(int index) {
        // Rows outside the adapter, such as -1 or the item count itself, give null.
        if (index < 0 || index >= getAdapter().getItemCount()) {
            return null;
        }
        return ((MailMessage) getAdapter().getItem(index)).getSubject();
    }

    public MailBoxFolder getFolderContext() {
        return folder;
    }

    public ItemsEditor getItemsEditor() {
        return itemsEditor;
    }
}
