/*
 * Shows the letters of one thread, passed in as a serialized ThreadModel, through the shared mails
 * list machinery. On view creation it attaches queued adapter observers, builds the snackbar
 * helper, sets the title to the thread's subject and posts a LoadThreadEvent through the access
 * processor. The event's callback replaces the messages list and then asks the mails controller to
 * load. The controller made in createFolderLoader gets a lambda that returns a fresh copy of that
 * list, and its ThreadLoadCallback fills the adapter and tells the activity when it implements
 * MailsAdapterListener.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.folders.MailsFolderController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarUpdater;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.adapter.mails.MailsAdapterListener;
import ru.pelraro.ui.fragments.view.toolbar.bottom.HiddenViewsIdProvider;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;
import ru.pelraro.ui.snackbar.BottomAppBarSnackbarUpdater;

/**
 * The letters of one thread, oldest first, fetched from the server; a tap opens a letter (its
 * host shows it). The host (a MailsAdapterListener) is told of each load. Snackbars show over the list.
 */
public class ThreadMessagesFragment extends MailsAbstractFragment
        implements MassOperationsContract.Host, SnackbarUpdater {

    /**
     * Written only by onThreadLoaded, which replaces its whole content, and read by the
     * controller's lambda and by getItemTitleAt.
     */
    private final List<MailMessage> messages = new ArrayList<>();
    /**
     * Observers asked for before the view exists are kept here and attached to the adapter in
     * onViewCreated; the list also turns away a second registration of the same observer.
     */
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
    /**
     * True from the moment the thread request is posted in onViewCreated until onThreadLoaded or
     * onThreadError runs.
     */
    private boolean refreshing;
    /**
     * Null until onViewCreated, so before that the snackbar methods below do nothing and
     * showSnackbar returns false.
     */
    private SnackbarUpdater snackbars;

    /**
     * The thread travels in the arguments bundle under "thread_model", so getThreadModel can read
     * it back after the fragment is recreated.
     */
    public static ThreadMessagesFragment newInstance(ThreadModel threadModel) {
        ThreadMessagesFragment fragment = new ThreadMessagesFragment();
        Bundle args = new Bundle();
        args.putSerializable("thread_model", threadModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requireArguments throws when the fragment has no arguments, so instances must come from
     * newInstance.
     */
    private ThreadModel getThreadModel() {
        return (ThreadModel) requireArguments().getSerializable("thread_model");
    }

    public List<MailMessage> getMessages() {
        return messages;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /** A thread comes whole: there are no more pages to load. */
    public boolean isLoadingMore() {
        return false;
    }

    /** The observer hears the list's adapter (once, however often it is registered). */
    public void registerAdapterObserver(RecyclerView.AdapterDataObserver observer) {
        if (observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        // With no view or adapter yet, the observer is only stored, and onViewCreated attaches it
        // later.
        if (getRecyclerView() != null && getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().registerAdapterDataObserver(observer);
        }
    }

    public void unregisterAdapterObserver(RecyclerView.AdapterDataObserver observer) {
        // The adapter is told only when the observer was in the list, so an unknown observer is
        // never unregistered from it.
        if (observers.remove(observer) && getRecyclerView() != null && getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().unregisterAdapterDataObserver(observer);
        }
    }

    /** The letter shown next to the list is marked in it. */
    public void selectHeader(HeaderInfo header) {
        setSelectedHeader(header);
    }

    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mails_list;
    }

    @Override
    protected void applyFolderToActionBar(MailBoxFolder folder) {
        // The folder argument is not used: the title is always the thread's subject, and
        // onViewCreated calls this with null.
        requireActivity().setTitle(getThreadModel().getSubject());
    }

    @Override
    protected FolderController<?, ?, ?> createFolderLoader() {
        ThreadModel thread = getThreadModel();
        // The folder given to the controller is built from the thread's folder id and account,
        // with an empty name, zero counts and false as its last flag.
        MailBoxFolder folder = new MailBoxFolder(thread.getFolderId(), thread.getAccount(), "", 0, 0, false);
        // The last lambda hands the controller a new copy of messages on each call, so it sees
        // what onThreadLoaded stored last.
        return new MailsFolderController<>(requireActivity(), null, new ThreadLoadCallback(), this, this,
                new MailItemClickHandler(this), folder, thread.getFolderId(), this, null, () -> new ArrayList<>(messages));
    }

    @Override
    protected ToolbarDelegate getToolbarStyle() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
        // Observers queued in registerAdapterObserver before the view existed are attached here,
        // after initList has set up the list.
        for (RecyclerView.AdapterDataObserver observer : observers) {
            getRecyclerView().getAdapter().registerAdapterDataObserver(observer);
        }
        snackbars = new BottomAppBarSnackbarUpdater((android.view.ViewGroup) view, getLayoutInflater(), requireActivity());
        applyFolderToActionBar(null);
        // Set before the request goes out, so isRefreshing reports true while the thread loads.
        refreshing = true;
        // The event carries the thread id; its callback reaches onThreadLoaded or onThreadError on
        // this fragment.
        getAccessProcessor().process(new LoadThreadEvent(this, getThreadModel().getThreadId()));
    }

    void onThreadLoaded(List<MailMessage> loaded) {
        refreshing = false;
        // Clear before addAll, so a second load replaces the letters rather than appending
        // duplicates; the load that follows makes the controller's lambda return the new content.
        messages.clear();
        messages.addAll(loaded);
        getMailsController().load();
    }

    /**
     * The stored letters are left as they were and the controller still loads, so refreshing ends
     * and the lambda returns the previous letters, or an empty list on a first failure.
     */
    void onThreadError() {
        refreshing = false;
        getMailsController().load();
    }

    private class ThreadLoadCallback extends MailsListFragment.LoadCallback<List<MailListItem<?>>> {
        @Override
        public void onLoadCompleted(ListState info) {
        }

        @Override
        public void onItemsLoaded(List<MailListItem<?>> items) {
            // The adapter gets the items and onMailsDisplayed runs before the host activity is
            // told of the change and the load; a host that isn't a MailsAdapterListener is not
            // told.
            getMailsAdapter().setMails(items);
            onMailsDisplayed();
            if (getActivity() instanceof MailsAdapterListener) {
                ((MailsAdapterListener) getActivity()).onMailsChanged();
                ((MailsAdapterListener) getActivity()).onMailsLoaded();
            }
        }
    }

    // ---- the list's panel: a thread has none ----

    @Override
    public void setReplacingHiddenViewVariant(HiddenViewsIdProvider.ReplacingHiddenViewVariant variant) {
    }

    @Override
    public void onScrollToPosition(int pos) {
        scrollToPosition(pos);
    }

    @Override
    public String getItemTitleAt(int listSelectedCount, int index) {
        // Titles come from the stored letters by index; an index past the end gives null, e.g.
        // index 3 when there are 3 letters.
        return index < messages.size() ? messages.get(index).getSubject() : null;
    }

    @Override
    public int computeHiddenViewId() {
        return 0;
    }

    @Override
    public void updateToolbarCounts() {
    }

    // ---- snackbars ----

    @Override
    public boolean showSnackbar(SnackbarParams params) {
        // Returns false while snackbars is null, that is, before onViewCreated.
        return snackbars != null && snackbars.showSnackbar(params);
    }

    @Override
    public void updateSnackbar(SnackbarParams params) {
        if (snackbars != null) snackbars.updateSnackbar(params);
    }

    @Override
    public void replaceSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        if (snackbars != null) snackbars.replaceSnackbar(oldParams, newParams);
    }

    /** Fetches the thread's letters. */
    private static class LoadThreadEvent extends FragmentAccessEvent<ThreadMessagesFragment, MailContentManager.ThreadMessagesCallback> {
        private static final long serialVersionUID = 1L;
        private final String threadId;

        LoadThreadEvent(ThreadMessagesFragment owner, String threadId) {
            super(owner);
            this.threadId = threadId;
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            getDataManagerOrThrow().loadThreadMessages(dataManager, threadId, this);
        }

        @Override
        protected MailContentManager.ThreadMessagesCallback getCallHandler(ThreadMessagesFragment owner) {
            // The callback forwards to the owner it is given: success with the loaded letters,
            // error without details.
            return new MailContentManager.ThreadMessagesCallback() {
                @Override
                public void onError() {
                    owner.onThreadError();
                }

                @Override
                public void onSuccess(List<MailMessage> messages) {
                    owner.onThreadLoaded(messages);
                }
            };
        }
    }
}
