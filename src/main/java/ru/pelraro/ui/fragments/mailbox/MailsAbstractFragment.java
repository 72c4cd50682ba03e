/*
 * Runs a folder's mails list. The shown folder follows the data manager's current folder: a
 * content observer calls followCurrentFolder, which either refreshes the same folder's object and
 * name or switches folders, ends edit mode and reloads. getMailsController makes the folder
 * controller lazily and takes its adapter, and reloadMails releases the controller and makes a new
 * one. Edit mode toggles a flag, the adapter's mode and pull to refresh, and hands selection
 * counts and menu actions to a lazily made edit mode controller. Swipes go through an
 * ItemTouchHelper to trash a letter or flip its read state.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AccountState;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.NoOpCallHandler;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.logic.event.CalculateCounterEvent;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.folders.ListConfig;
import ru.pelraro.logic.folders.MailsFolderController;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.MailsFragmentListener;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.view.quickactions.holders.QuickActionHolder;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;
import ru.pelraro.util.push.ClearNotificationParams;

/**
 * A folder's mails list: the folder it shows (the data's current folder, followed when the drawer
 * changes it), the list with its pull to refresh and empty state, the controller that loads the
 * letters, edit mode with its selection (its actions run through the edit mode controller), and the swipe
 * on one letter (left: to the trash, right: read or unread).
 */
public abstract class MailsAbstractFragment extends MailboxBaseFragment
        implements OnMailItemSelectedListener, CalculateCounterEvent.Listener {

    /** Which view of the host's toolbar container is the list's panel. */
    public static class HiddenViewsController {
        /**
         * View.NO_ID until the host sets an id, meaning no view is marked.
         */
        private int hiddenViewId = View.NO_ID;

        public void setHiddenViewId(int hiddenViewId) {
            this.hiddenViewId = hiddenViewId;
        }

        public int getHiddenViewId() {
            return hiddenViewId;
        }
    }

    /** The list's load config: fetch from the server when the list first shows. */
    public static class ListConfigProvider {
        public ListConfig get() {
            return new ListConfig(true);
        }
    }

    /** Whether the quick actions (swipe) tutorial was passed, kept in the preferences. */
    public class QuickActionsTutorial {
        public static final String KEY_PASSED = "prefs_key_quick_actions_tutorial_passed";

        public boolean isPassed() {
            // Uses getContext rather than requireContext, so a detached fragment reads as not
            // passed instead of throwing.
            Context context = getContext();
            return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PASSED, false);
        }

        public void setPassed() {
            // apply writes in the background, and requireContext throws if the fragment is
            // detached.
            PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putBoolean(KEY_PASSED, true).apply();
        }
    }

    /** Where the list is scrolled. */
    public class ScrollState {
        public boolean isAtTop() {
            // A missing list counts as at the top. Otherwise the list is at the top when it cannot
            // scroll up any further (direction -1).
            return list == null || !list.canScrollVertically(-1);
        }
    }

    /** The list as its host handles it. */
    public class MailsHost {
        public boolean useArrowAsNavIcon() {
            // The arrow is used only for meta folders, and with no folder set the id checked is 0.
            return FolderUtilsBridge.isMeta(getFolderId());
        }

        public void reload() {
            // Loads through the current controller, making one first if none exists.
            getMailsController().load();
        }
    }

    private static final class FolderUtilsBridge {
        static boolean isMeta(long folderId) {
            return ru.pelraro.logic.content.FolderUtils.isMetaFolder(folderId);
        }
    }

    /**
     * Clears the shown new-mail notifications of the list's folder (tagged with the folder's id)
     * on the access the list gets.
     */
    public abstract static class BaseResetPushNotificationsEvent<F extends MailsAbstractFragment>
            extends FragmentAccessEvent<F, NoOpCallHandler> {

        private static final long serialVersionUID = 1L;

        protected BaseResetPushNotificationsEvent(F owner) {
            super(owner);
        }

        protected abstract void appendClearPushParams(ClearNotificationParams.Builder builder, CommonDataManager dataManager, F owner);

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            ClearNotificationParams.Builder builder = new ClearNotificationParams.Builder();
            // The getters used here can throw out of access, which is why the method declares
            // AccessibilityException. In that case no notification is cancelled.
            appendClearPushParams(builder, getDataManagerOrThrow(), getOwnerOrThrow());
            ClearNotificationParams params = builder.build();
            NotificationManager manager = (NotificationManager) getAppContextOrThrow().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // The tag is the folder id as text and the notification id is 0. For example,
                // folder 5 cancels only the notification posted with tag "5" and id 0.
                manager.cancel(String.valueOf(params.getFolderId()), 0);
            }
            // Completion is reported even when the system gives no notification service.
            onEventComplete();
        }

        @Override
        protected NoOpCallHandler getCallHandler(F owner) {
            // Nothing comes back from this event, so the handler does nothing.
            return new NoOpCallHandler();
        }
    }

    protected final HiddenViewsController hiddenViewsController = new HiddenViewsController();
    protected final ListConfigProvider listConfigProvider = new ListConfigProvider();
    protected final QuickActionsTutorial quickActionsTutorial = new QuickActionsTutorial();

    private final MailsListPlates plateDelegate = new MailsListPlates();
    private final ScrollState scrollState = new ScrollState();
    private final MailsHost mailsHost = new MailsHost();
    /**
     * Null until onCreateView, loadFolder or an account change sets it. getFolderId reads 0
     * meanwhile.
     */
    private MailBoxFolder currentFolder;
    /**
     * Made by getMailsController, and released and cleared in reloadMails and onDestroyView.
     */
    private MailsFolderController<?> controller;
    private HeaderInfo selectedHeader;
    /**
     * Null before onCreateView, and the getters return it as it is.
     */
    private MailList list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    /**
     * Changed only by enableEditMode, disableEditMode and resetSelection.
     */
    private boolean editMode;
    private EditModeController editModeController;
    /**
     * Registered in onViewCreated and removed in onDestroyView, so folder changes are followed
     * only while a view exists. isAdded skips calls that arrive after detaching.
     */
    private final ContentObserver folderObserver = new ContentObserver() {
        @Override
        public void onChanged() {
            if (isAdded()) {
                followCurrentFolder();
            }
        }
    };

    protected abstract int getLayoutResId();

    protected abstract void applyFolderToActionBar(MailBoxFolder folder);

    protected abstract FolderController<?, ?, ?> createFolderLoader();

    protected abstract ToolbarDelegate getToolbarStyle();

    // ---- the folder ----

    /** An intent for the list (an undo, a screen's or dialog's result) goes to the data manager. */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            getDataManager().handleIntent(intent);
        }
    }

    /** The letter selected in the list (shown next to it), or null. */
    public void setSelectedHeader(HeaderInfo header) {
        selectedHeader = header;
    }

    public HeaderInfo getSelectedHeader() {
        return selectedHeader;
    }

    /** The header of a letter after an edit: null when the edit took it out of the list. */
    public HeaderInfo applyEditedHeader(HeaderInfo header, EditorFactory factory) {
        // Without a header or a controller there is no list to check against, so the result is
        // null.
        if (header == null || controller == null) {
            return null;
        }
        // The header survives only if its id is still listed. For example, a letter moved out by
        // the edit gives null. The factory is not used here.
        return getAllMailIds().contains(header.getMailMessageId()) ? header : null;
    }

    public boolean isLoadingInProgress() {
        // No controller means nothing is loading.
        return controller != null && controller.getLoadingState().isRefreshing();
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing();
    }

    /** The host's folder changed: the list loads it. */
    public void onFolderChanged() {
        // Always builds a new controller, even when the folder id has not changed.
        reloadMails();
    }

    public MailBoxFolder getCurrentFolder() {
        return currentFolder;
    }

    public long getFolderId() {
        // Reads 0 while no folder is set.
        return currentFolder == null ? 0L : currentFolder.getId();
    }

    /** Makes the folder of that id the list's one (and the data's current one). */
    protected void loadFolder(long folderId) {
        CommonDataManager dataManager = getDataManager();
        MailBoxFolder folder = dataManager.getFolderById(new ContentDataManager(), folderId);
        if (folder == null) {
            // An id the data does not know becomes a bare folder with the active login, an empty
            // name and zero counts. The data's current folder is then left unchanged.
            folder = new MailBoxFolder(folderId, dataManager.getActiveLogin(), "", 0, 0, false);
        } else if (dataManager.getCurrentProfile().getFolderId() != folderId) {
            // The data manager is told only when its current folder differs from the requested id.
            dataManager.setCurrentFolder(folder);
        }
        currentFolder = folder;
    }

    public List<MailBoxFolder> getFolders() {
        try {
            return getDataManager().getFolders(new ContentDataManager());
        } catch (AccessibilityException e) {
            // Without an accessible account the result is a new, modifiable empty list.
            return new ArrayList<>();
        }
    }

    /** Follows the data's current folder: a new one is shown, the same one gets its counters (and its name, once loaded). */
    private void followCurrentFolder() {
        // The data's current folder id is the source of truth, and the list either catches up with
        // it or refreshes.
        long id = getDataManager().getCurrentProfile().getFolderId();
        if (currentFolder != null && currentFolder.getId() == id) {
            MailBoxFolder fresh = getDataManager().getFolderById(new ContentDataManager(), id);
            if (fresh != null) {
                // Names are compared before the stored object is replaced, so the action bar is
                // redrawn only when the name differs, for example when a folder first known only
                // by its id gets its real name.
                boolean named = !java.util.Objects.equals(fresh.getName(requireContext()), currentFolder.getName(requireContext()));
                currentFolder = fresh;
                if (named) {
                    applyFolderToActionBar(fresh);
                }
            }
            return;
        }
        // Edit mode ends before switching, so the old folder's selection does not carry into the
        // new list.
        if (isInEditMode()) {
            disableEditMode(DisablingEditModeReason.CANCEL);
        }
        // loadFolder runs first because the action bar update and the reload both read the new
        // currentFolder.
        loadFolder(id);
        applyFolderToActionBar(currentFolder);
        onSelectedFolderId(id);
        reloadMails();
    }

    protected void onSelectedFolderId(long id) {
    }

    @Override
    public void onCountersCalculated(int unreadCount) {
        // Counters can arrive after detaching, and getDataManager would then throw in
        // requireContext.
        if (!isAdded()) {
            return;
        }
        if (currentFolder != null) {
            MailBoxFolder fresh = getDataManager().getFolderById(new ContentDataManager(), currentFolder.getId());
            if (fresh != null) {
                // A folder the data no longer has keeps the old object.
                currentFolder = fresh;
            }
        }
        onHeaderUpdated();
    }

    protected void onAccountChanged(AccountState state) {
        // If this gives null, the action bar is left as it was.
        currentFolder = getDataManager().getDefaultFilterFolder(requireContext());
        if (currentFolder != null) {
            applyFolderToActionBar(currentFolder);
        }
    }

    // ---- the list ----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A folder set before the view exists, for example by loadFolder, is kept.
        if (currentFolder == null) {
            currentFolder = getDataManager().getDefaultFilterFolder(requireContext());
        }
        View view = inflater.inflate(getLayoutResId(), container, false);
        // These may be null if the layout lacks the id. The refresh layout and the empty view are
        // checked before each use.
        list = view.findViewById(R.id.mails_list);
        swipeRefreshLayout = view.findViewById(R.id.mails_swipe_refresh);
        emptyView = view.findViewById(R.id.mails_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataManager().registerContentObserver(folderObserver);
    }

    @Override
    public void onDestroyView() {
        // The observer goes first, so no folder change arrives while the controller is being
        // released.
        getDataManager().unregisterContentObserver(folderObserver);
        if (controller != null) {
            // The controller goes with the view. The next getMailsController call builds a fresh
            // one and binds it to the new list.
            controller.release();
            controller = null;
        }
        super.onDestroyView();
    }

    public View getListView() {
        return list;
    }

    public RecyclerView getRecyclerView() {
        return list;
    }

    public LinearLayoutManager getLayoutManager() {
        // Null before onCreateView. The cast assumes the list was given a LinearLayoutManager, as
        // initList does.
        return list == null ? null : (LinearLayoutManager) list.getLayoutManager();
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public ScrollState getScrollState() {
        return scrollState;
    }

    /** The plates' part of the list. */
    public MailsListPlates getPlateDelegate() {
        return plateDelegate;
    }

    public MailsHost getMailsHost() {
        return mailsHost;
    }

    protected void initList() {
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // If no controller exists yet, getMailsAdapter creates one. Because list is already set,
        // that call also binds the adapter and calls onLoaderAttached, and the same adapter is
        // then set again here.
        list.setAdapter(getMailsAdapter());
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this::onPullToRefresh);
        }
        // Swiping is handled by SwipeCallback below, on this list.
        new ItemTouchHelper(new SwipeCallback()).attachToRecyclerView(list);
    }

    @SuppressWarnings("unchecked")
    public MailsFolderController<?> getMailsController() {
        if (controller == null) {
            // The cast throws ClassCastException if createFolderLoader returns something other
            // than a MailsFolderController.
            controller = (MailsFolderController<?>) createFolderLoader();
            // onLoaderReady runs for every new controller, but onLoaderAttached runs only when a
            // list exists to take its adapter.
            onLoaderReady(controller);
            if (list != null) {
                list.setAdapter(controller.getAdapter());
                onLoaderAttached(controller);
            }
        }
        return controller;
    }

    public BaseMailMessagesAdapter<?> getMailsAdapter() {
        return getMailsController().getAdapter();
    }

    public BaseMailMessagesAdapter<?> getItemsProvider() {
        return getMailsAdapter();
    }

    protected void onLoaderReady(FolderController<?, ?, ?> loader) {
    }

    protected void onLoaderAttached(FolderController loader) {
    }

    /** Loads the list again with a new controller (new folder, filter or account). */
    protected void reloadMails() {
        if (controller != null) {
            // The old controller is released and cleared before getMailsController makes its
            // replacement.
            controller.release();
            controller = null;
        }
        getMailsController();
    }

    protected void invalidateList() {
        if (controller != null) {
            controller.getAdapter().notifyDataSetChanged();
        }
        updateEmptyView();
    }

    protected void onMailsDisplayed() {
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null && controller != null) {
            // Shown when the adapter has no items and hidden otherwise. Nothing changes without
            // the view or a controller.
            emptyView.setVisibility(controller.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void scrollToPosition(int pos) {
        if (list != null) {
            list.scrollToPosition(pos);
        }
    }

    protected void onPullToRefresh() {
        // Refreshes through the current controller, making one if none exists.
        getMailsController().refresh();
    }

    public List<String> getAllMailIds() {
        List<String> ids = new ArrayList<>();
        // Collects the id of every item, message or not, in adapter order, and makes a controller
        // if none exists.
        for (MailListItem<?> item : getMailsAdapter().getItems()) {
            ids.add(BaseMailMessagesAdapter.idOf(item));
        }
        return ids;
    }

    public List<String> getUnreadMailIds() {
        List<String> ids = new ArrayList<>();
        for (MailListItem<?> item : getMailsAdapter().getItems()) {
            // Only message items can count as unread, so other items are skipped.
            if (item instanceof MailMessage && ((MailMessage) item).isUnread()) {
                ids.add(BaseMailMessagesAdapter.idOf(item));
            }
        }
        return ids;
    }

    // ---- header, toolbar, analytics ----

    public HeaderInfo getHeaderInfo() {
        return new HeaderInfo();
    }

    protected void initHeaderView() {
        onHeaderUpdated();
    }

    protected void onHeaderUpdated() {
    }

    protected void updatePortalHeader() {
        onHeaderUpdated();
    }

    public ToolbarTheme getToolbarTheme() {
        return new ToolbarTheme(requireContext());
    }

    public Object getToolbarEventsListener() {
        return this;
    }

    public Object getQuickActionsListener() {
        return this;
    }

    protected boolean isFilterAllFolders() {
        return true;
    }

    protected ViewGroup getHiddenViewContainer(View v) {
        // Only a ViewGroup can hold the hidden views, so anything else gives null.
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    public String getAnalyticsFolderName() {
        return MailBoxFolder.getStatisticName(getFolderId());
    }

    public String getAnalyticsListType() {
        // isFilterAllFolders is true here, so the type is "All" unless a subclass overrides it.
        return isFilterAllFolders() ? "All" : "Filtered";
    }

    public String getAnalyticsThreadMode() {
        return "Off";
    }

    // ---- edit mode ----

    public boolean isInEditMode() {
        return editMode;
    }

    /** Back in edit mode ends it; the list stays. */
    @Override
    public boolean onBackPressed() {
        // In edit mode, back is consumed. Otherwise the base returns false and the host handles
        // it.
        if (editMode) {
            cancelEditMode();
            return true;
        }
        return super.onBackPressed();
    }

    public void startEditMode() {
        enableEditMode(EnablingEditModeReason.EDIT_PRESSED);
    }

    public void cancelEditMode() {
        disableEditMode(DisablingEditModeReason.CANCEL);
    }

    public void enableEditMode(EnablingEditModeReason reason) {
        // A second call while already in edit mode does nothing, so listeners hear a single start.
        if (editMode) {
            return;
        }
        editMode = true;
        getMailsAdapter().setEditMode(true);
        if (swipeRefreshLayout != null) {
            // Pull to refresh stays off for the whole of edit mode, and disableEditMode turns it
            // back on.
            swipeRefreshLayout.setEnabled(false);
        }
        // True is passed as needItemsListener, though the base ignores both of its arguments.
        onEditModeEnabled(reason, true);
    }

    public void disableEditMode(DisablingEditModeReason reason) {
        if (!editMode) {
            return;
        }
        editMode = false;
        // The selection is cleared before the adapter leaves edit mode, so the next edit mode
        // starts with nothing selected.
        getMailsAdapter().deselectAll();
        getMailsAdapter().setEditMode(false);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        onEditModeDisabled(reason, true);
    }

    protected void onEditModeEnabled(EnablingEditModeReason reason, boolean needItemsListener) {
        if (getActivity() instanceof MailsFragmentListener) {
            ((MailsFragmentListener) getActivity()).onEditModeStarted();
        }
        // On a long tap this runs before the row is toggled, so the count given is the one from
        // before that row was selected.
        getEditModeController().onSelectionChanged(getMailsAdapter().getSelectedCount());
        // Redrawing the menu calls onCreateOptionsMenu again, and since the flag is already true,
        // the edit mode items are added.
        requireActivity().invalidateOptionsMenu();
    }

    protected void onEditModeDisabled(DisablingEditModeReason reason, boolean needItemsListener) {
        if (getActivity() instanceof MailsFragmentListener) {
            ((MailsFragmentListener) getActivity()).onEditModeFinished();
        }
        // With no activity, the controller is not told and no menu is redrawn, for example when
        // edit mode ends after detaching.
        if (getActivity() != null) {
            getEditModeController().onFinished();
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void resetSelection() {
        // Only the flag is cleared. The adapter's mode and selection, pull to refresh and the
        // listeners are left as they are.
        editMode = false;
    }

    @Override
    public void onItemSelectionChanged(int listSelectedCount, int listCount, SelectionChangedReason reason, boolean isMassOperation) {
        getEditModeController().onSelectionChanged(listSelectedCount);
        // -1 is passed as the position because no single row is named.
        onSelectionCountChanged(listSelectedCount, -1);
    }

    protected void onSelectionCountChanged(int count, int position) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Edit mode items are added only while the flag is set.
        if (editMode) {
            getEditModeController().onCreateMenu(menu, inflater);
        }
    }

    /** The edit mode actions on the selected letters run through the edit mode controller. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode the controller handles ids first, and ids it does not handle go on to the
        // default handling.
        if (editMode && getEditModeController().onActionItemClicked(item.getItemId())) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected EditModeController getEditModeController() {
        if (editModeController == null) {
            // Made once and reused for every later edit mode.
            editModeController = new MailsEditModeController(this);
        }
        return editModeController;
    }

    /** Asks for the folder (of the account's others) the selected letters go to. */
    void showMoveDialog(java.util.function.LongConsumer onFolderPicked) {
        List<MailBoxFolder> folders = new ArrayList<>();
        for (MailBoxFolder folder : getFolders()) {
            // The folder being shown is left out of the choices.
            if (folder.getId() != getFolderId()) {
                folders.add(folder);
            }
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName(requireContext());
        }
        // Positions in the dialog match the filtered list, so the tapped index gives that folder's
        // id.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(R.string.mailslist_move)
                .setItems(names, (dialog, which) -> onFolderPicked.accept(folders.get(which).getId()))
                .show();
    }

    // ---- quick actions (swipe on one letter) ----

    public void onQuickActionShown(QuickActionHolder quickActionHolder) {
    }

    public void onQuickActionSelected(QuickActionHolder quickActionHolder) {
        // Any chosen quick action marks the tutorial passed, and the check skips the write once it
        // is already set.
        if (!quickActionsTutorial.isPassed()) {
            quickActionsTutorial.setPassed();
        }
    }

    protected void onDeleteAction(String id) {
        // Delete is a move to the trash, the same as onMoveToBinAction, because editOne treats a
        // null operation as a move to the trash.
        editOne(id, null);
    }

    protected void onMarkOperation(MarkOperation operation, String id) {
        editOne(id, operation);
    }

    protected void onMoveToBinAction(String id) {
        editOne(id, null);
    }

    protected void onMoveAction(String id) {
    }

    protected void onMarkSpamAction(String id) {
    }

    protected void onMarkNoSpamAction(String id) {
    }

    private void editOne(String id, MarkOperation operation) {
        try {
            // A null operation moves the letter to the trash folder, and any other operation is
            // applied as a mark on that one id.
            if (operation == null) {
                getMailsController().getItemsEditor().forIds(new String[]{id}).edit(getDataManager())
                        .moveToFolder(MailDataManager.TRASH_FOLDER_ID);
            } else {
                getMailsController().getItemsEditor().forIds(new String[]{id}).edit(getDataManager()).mark(operation);
            }
        } catch (AccessibilityException e) {
            // If the data cannot be reached, the list and its empty view are redrawn from the
            // adapter as it stands.
            invalidateList();
        }
    }

    /** Left: the letter goes to the trash; right: read becomes unread and back. */
    private class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        SwipeCallback() {
            // No drag directions, and swipes in both directions.
            super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // 0 turns swiping off for every row while in edit mode.
            return editMode ? 0 : super.getSwipeDirs(recyclerView, holder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            // Rows are never reordered by dragging.
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            // Only a swipe starting on a quick action row counts as that action being shown.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && holder instanceof QuickActionHolder) {
                onQuickActionShown((QuickActionHolder) holder);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            int position = holder.getBindingAdapterPosition();
            // A row already gone from the adapter, for example one removed mid-swipe, is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MailListItem<?> item = getMailsAdapter().getItem(position);
            String id = BaseMailMessagesAdapter.idOf(item);
            if (holder instanceof QuickActionHolder) {
                // The tutorial is marked passed before the action itself runs.
                onQuickActionSelected((QuickActionHolder) holder);
            }
            if (direction == ItemTouchHelper.LEFT) {
                onDeleteAction(id);
            } else {
                // An unread letter gets UNREAD_UNSET and a read one UNREAD_SET. An item that is
                // not a message counts as read, so it gets UNREAD_SET.
                boolean unread = item instanceof MailMessage && ((MailMessage) item).isUnread();
                onMarkOperation(unread ? MarkOperation.UNREAD_UNSET : MarkOperation.UNREAD_SET, id);
            }
            // The row is rebound so the swiped view is drawn in place again. Any change to the
            // data comes from the editor.
            getMailsAdapter().notifyItemChanged(position);
        }
    }
}
