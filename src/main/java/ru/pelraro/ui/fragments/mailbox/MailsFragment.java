/*
 * Shows the message list of one mail folder and fits it into one of two kinds of host activity: a
 * portal host, detected when the activity implements PortalSupport, or a host with a bottom
 * toolbar built in onAttach. Most methods branch on hasPortalSupport, and bottomToolbar is only
 * created and used when there is no portal. The lifecycle sets things up in order: onAttach
 * resolves the host interfaces and the tutorial delegate, onCreate loads the folder, onCreateView
 * restores the filter and finds the mass operations panel, and onViewCreated registers the data
 * and preference listeners that onDestroy removes. Account data or login changes reset the
 * controller, the selection and the queued access events, then reload mails. Bulk actions from the
 * mass operations toolbar run as access events through getAccessProcessor and call back into the
 * fragment.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.CustomSwipeRefreshLayout;

import com.my.mail.R;

import java.io.Serializable;
import java.util.List;

import kotlin.Unit;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AccountState;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.NoOpCallHandler;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.MailContentManager.CompletionListener;
import ru.pelraro.logic.content.DataCallback;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.CountRangeEvaluator;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.logic.event.CalculateCounterEvent;
import ru.pelraro.logic.event.CounterCalculator;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.folders.FolderRequestFactory;
import ru.pelraro.logic.folders.MailsFolderController;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.portal.app.adapter.PortalHost;
import ru.pelraro.portal.app.adapter.ScrollableViewWrapper;
import ru.pelraro.portal.app.adapter.locator.PortalEventBus;
import ru.pelraro.portal.app.adapter.notifier.ContentReadyNotifier;
import ru.pelraro.portal.app.adapter.refresh.RefreshAvailability;
import ru.pelraro.portal.kit.PortalNavigator;
import ru.pelraro.portal.kit.delegate.PortalKitDelegate;
import ru.pelraro.search.entry.SearchEntry;
import ru.pelraro.ui.AppearanceHelper;
import ru.pelraro.ui.BottomToolbarActivity;
import ru.pelraro.ui.FadeListener;
import ru.pelraro.ui.HeaderInfoListener;
import ru.pelraro.ui.MailsFragmentListener;
import ru.pelraro.ui.MassOperationsPanel;
import ru.pelraro.ui.MassOperationsPanelView;
import ru.pelraro.ui.MassOperationsToolBar;
import ru.pelraro.ui.NavDrawerResolver;
import ru.pelraro.ui.PortalKitDelegateHost;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.SearchActivity;
import ru.pelraro.ui.ToolBarAnimatorHost;
import ru.pelraro.ui.ToolbarContainerHost;
import ru.pelraro.ui.TutorialHost;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarUpdater;
import ru.pelraro.ui.bottombar.SwipeableCoordinatorLayout;
import ru.pelraro.ui.snackbar.CoordinatorSnackbarUpdater;
import ru.pelraro.ui.fragments.BackPressedHandler;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.FolderFilterAdapter;
import ru.pelraro.ui.fragments.adapter.MessagesAdapter;
import ru.pelraro.ui.fragments.adapter.MetaThreadAdapter;
import ru.pelraro.ui.fragments.mailbox.filter.FilterType;
import ru.pelraro.ui.fragments.mailbox.filter.FilterTypeUtils;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.LoginChangeListener;
import ru.pelraro.ui.fragments.settings.OwnerPreferenceListener;
import ru.pelraro.ui.fragments.tutorial.MailsListTutorialDelegate;
import ru.pelraro.ui.fragments.view.quickactions.adapter.QuickActionViewHolder;
import ru.pelraro.ui.fragments.view.quickactions.holders.QuickActionHolder;
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolbar;
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolbarFactory;
import ru.pelraro.ui.fragments.view.toolbar.bottom.HiddenViewsIdProvider;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.MassOperationsContract;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.ToolbarState;
import ru.pelraro.ui.fragments.view.toolbarconfig.massoperation.ToolbarStateFactory;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.TutorialListener;
import ru.pelraro.ui.portal.PortalBarsController;
import ru.pelraro.ui.portal.PortalSupport;
import ru.pelraro.ui.portal.PortalToolbarHost;
import ru.pelraro.ui.presentation.PlatePresenter;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.util.LaunchTracker;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.ClearNotificationParams;
import ru.pelraro.utils.CastUtils;
import ru.pelraro.utils.Locator;

/**
 * Besides the list behaviour from its base class, the fragment acts as the counter listener, the
 * mass operations host, the push filter callback and the back-press handler. Its snackbar methods
 * delegate to an updater that is created on first use.
 */
@LogConfig(logTag = "MailsFragment", logLevel = Level.V)
public class MailsFragment extends AdsMailsListFragment implements CalculateCounterEvent.Listener,
        MassOperationsContract.Host, PushFilterManager.Callback, BackPressedHandler, SnackbarUpdater {

    private static final Log log = Log.getLog(MailsFragment.class);

    /**
     * Runs when the account data changes. It is registered in onViewCreated and removed in
     * onDestroy. The order first tears down the controller, edit mode, selection and pending
     * access events, then rebuilds the list for the new account. The counter listener is
     * registered again so counts follow the new data.
     */
    private final DataCallback dataChangeListener = new DataCallback() {
        @Override
        public void onDataChanged(AccountState manager) {
            getMailsController().reset();
            onEditModeDisabled(null, true);
            resetSelection();
            ((MailboxHost) requireActivity()).onRefreshRequested();
            getAccessProcessor().removeAll();
            // Dropping the adapter makes the next getFolderAdapter call build a fresh one for the
            // new account's folder. Until then isFilterAllFolders answers true.
            filterAdapter = null;
            reloadMails();
            registerCounterListener();
            onAccountChanged(manager);
            invalidateList();
        }
    };
    /**
     * These listeners live in fields so the same instances can be unregistered in onDestroy.
     * SharedPreferences does not hold registered listeners strongly, so the fields also keep them
     * alive.
     */
    private MailList.DisplayListener listListener = new ListDisplayListener();
    private SharedPreferences.OnSharedPreferenceChangeListener loginListener = new AccountChangeListener(this);
    private SharedPreferences.OnSharedPreferenceChangeListener appearanceListener = new AppearancePrefsListener(this);

    private MailsListTutorialDelegate tutorialDelegate;
    private ToolbarDelegate toolbarStyle;

    private BottomToolbar bottomToolbar;
    private FolderFilterAdapter filterAdapter;
    private PushFilterManager pushFilterManager;
    /**
     * Set from ListState.hasUnread when a load completes. It feeds createToolbarState as the "has
     * new mails" input, so the toolbar can offer unread actions even before folder counters
     * update.
     */
    private boolean isSelectionMode;
    /**
     * Passed to HiddenViewsIdProvider to pick which view hosts the mass operations panel. It is
     * saved under extra_in_meta_thread_from_inbox and restored in onCreate.
     */
    private HiddenViewsIdProvider.ReplacingHiddenViewVariant inMetaThreadFromInbox = HiddenViewsIdProvider.ReplacingHiddenViewVariant.FROM_META_THREAD_TO_INBOX;
    private MassOperationsPanel massOperationsToolbar;
    /**
     * Id of the view inside toolbarContainer that holds the mass operations panel. View.NO_ID
     * makes findMassOperationsToolbar skip the lookup and return null.
     */
    private int hiddenViewId;
    private ViewGroup toolbarContainer;
    private NavDrawerResolver bottomBarHost;
    private PortalKitDelegate portalDelegate;
    private PortalToolbarHost portalHost;
    private PortalSupport portalSupport;
    private ContentReadyNotifier portalAdapterLink;

    /**
     * Returns false while no folder is loaded. A meta folder asks the per-folder meta-thread
     * toolbar config; any other folder uses the global mass operations flag.
     */
    private boolean isFilterEnabled() {
        MailBoxFolder folder = getCurrentFolder();
        return folder != null && (FolderUtils.isMetaFolder(folder.getId())
                ? getConfiguration().getMetaThreadToolbarConfig().isEnabledForFolder(folder.getId())
                : getConfiguration().isMassOperationsToolbarEnabled());
    }

    private boolean hasPortalSupport() {
        return portalSupport != null;
    }

    private void openNewMail() {
        startActivity(WriteActivity.createIntent(getContext(), R.string.action_new_mail)
                .addCategory(Intent.CATEGORY_DEFAULT));
        MailAppDependencies.analytics(getContext()).messageListAction("New");
    }

    /**
     * Uses portal search when the search config enables it. Otherwise it starts SearchActivity
     * with an empty search query, the current orientation and the nav icon preference. Only the
     * SearchActivity branch records a "Search" analytics action.
     */
    private Unit openSearch() {
        if (getConfiguration().getSearchConfig().isPortalSearchEnabled()) {
            PortalNavigator.openSearch(getActivity(), SearchEntry.create());
        } else {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("extra_search_query", (Serializable) new MailboxSearch.Builder().setSearchText("").build());
            intent.putExtra("extra_prev_orientation", getResources().getConfiguration().orientation);
            intent.putExtra("extra_use_arrow_as_nav_icon", getMailsHost().useArrowAsNavIcon());
            startActivity(intent);
            MailAppDependencies.analytics(getContext()).messageListAction("Search");
        }
        return Unit.INSTANCE;
    }

    /**
     * Does nothing until both a folder and a panel exist. The list-empty flag is needShow &&
     * !hasMails. Example: after a load with no mails (needShow true, hasMails false) it is true;
     * while not yet loaded (needShow false) it stays false, so no empty state shows during
     * loading.
     */
    private void updateToolbar(boolean hasMails, boolean needShow, boolean isSelectionMode) {
        MailBoxFolder folder = getCurrentFolder();
        if (folder != null && massOperationsToolbar != null) {
            ToolbarState info = createToolbarState(folder, isSelectionMode, needShow && !hasMails);
            massOperationsToolbar.update(getActivityHost(), isFilterEnabled(), hasMails, needShow, info);
        }
    }

    /**
     * Bundle.getLong returns 0 when extra_folder_id is absent, so any non-null arguments trigger
     * loadFolder. The result is true exactly when arguments exist.
     */
    private boolean loadFolderFromArguments() {
        Bundle bundle = getArguments();
        boolean result = false;
        if (bundle != null) {
            long folderId = bundle.getLong("extra_folder_id");
            loadFolder(folderId);
            result = true;
        }
        return result;
    }

    /**
     * Asks the located CounterCalculator to compute counters and report back to this fragment as
     * its CalculateCounterEvent.Listener.
     */
    private void registerCounterListener() {
        Locator.from(getContext()).locate(CounterCalculator.class).calculate(this);
    }

    /**
     * Inflates the toolbar style's custom layout and wires its spinner to the filter adapter. Each
     * time it runs it replaces the action bar's custom view. The search icon is either swapped for
     * the style's image or tinted, depending on the search config.
     */
    @SuppressLint("NewApi")
    private void setupFolderSpinner(ActionBar ab, FolderFilterAdapter adapter) {
        final int layoutResId = toolbarStyle.getStyle().getCustomViewLayout();
        int width;
        int height;
        View v = LayoutInflater.from(requireActivity()).inflate(layoutResId, null);
        ((ImageView) v.findViewById(R.id.spinner_icon))
                .setColorFilter(toolbarStyle.getStyle().getSpinnerIconColor());
        ImageView searchIcon = (ImageView) v.findViewById(R.id.icon_search);
        if (getConfiguration().getSearchConfig().useSearchIconImage()) {
            searchIcon.setImageResource(getToolbarStyle().getStyle().getSearchIconRes());
        } else {
            searchIcon.setColorFilter(getToolbarStyle().getStyle().getSearchIconColor());
        }
        Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
        spinner.setDropDownWidth(adapter.getDropDownWidth());
        spinner.setAdapter(adapter);
        // selectFilter ignores a position whose filter is already selected. So a selection
        // callback caused by this initial position does not reload the list.
        spinner.setSelection(adapter.getSelectedPosition());
        spinner.setOnItemSelectedListener(new FilterSpinnerListener());
        ab.setCustomView(v);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        final FragmentActivity mailBoxActivity = requireActivity();
        CastUtils.checkCast(mailBoxActivity, MailsFragmentListener.class);
        // The width comes from the host activity and the height from a dimension resource. The
        // host must implement MailsFragmentListener, which checkCast verifies before the cast.
        width = ((MailsFragmentListener) mailBoxActivity).getCustomViewWidth();
        height = getResources().getDimensionPixelSize(R.dimen.action_bar_custom_view_height);

        v.setLayoutParams(new Toolbar.LayoutParams(width, height));
        // The larger tap areas forward clicks to the spinner and to search, so the whole region
        // reacts, not only the icons.
        v.findViewById(R.id.filter_tap_area).setOnClickListener(view -> spinner.performClick());
        v.findViewById(R.id.search_tap_area).setOnClickListener(view -> openSearch());
    }

    /**
     * Used for folders without filter support. It inflates a fixed layout with no spinner,
     * disables the standard title and shows the folder name in the style's folder name colour.
     */
    private void setupFolderTitle(ActionBar ab, String folderName) {
        View v = LayoutInflater.from(requireActivity())
                .inflate(R.layout.leeloo_toolbar_no_filter_custom_view, null);
        ImageView searchIcon = (ImageView) v.findViewById(R.id.icon_search);
        if (getConfiguration().getSearchConfig().useSearchIconImage()) {
            searchIcon.setImageResource(getToolbarStyle().getStyle().getSearchIconRes());
        } else {
            searchIcon.setColorFilter(getToolbarStyle().getStyle().getSearchIconColor());
        }
        ab.setDisplayShowTitleEnabled(false);
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ab.setCustomView(v);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);

        final FragmentActivity mailBoxActivity = requireActivity();
        CastUtils.checkCast(mailBoxActivity, MailsFragmentListener.class);
        int width = ((MailsFragmentListener) mailBoxActivity).getCustomViewWidth();
        int height = getResources().getDimensionPixelSize(R.dimen.action_bar_custom_view_height);

        v.setLayoutParams(new Toolbar.LayoutParams(width, height));
        v.findViewById(R.id.search_tap_area).setOnClickListener(view -> openSearch());

        TextView textView = (TextView) v.findViewById(R.id.toolbar_folder_name);
        textView.setTextColor(getToolbarStyle().getStyle().getFolderNameColor());
        textView.setText(folderName);
    }

    /**
     * Reuses an existing custom view only if it already contains a spinner; then only the adapter
     * is updated. Otherwise, for example after a plain title view, the spinner view is inflated
     * from scratch.
     */
    private void setupActionBarView(ActionBar ab, FolderFilterAdapter adapter) {
        View view = ab.getCustomView();
        if (view == null || view.findViewById(R.id.spinner) == null) {
            setupFolderSpinner(ab, adapter);
        } else {
            updateSpinnerAdapter(view, adapter);
        }
    }

    /**
     * Takes the filter folder from saved state if present, else the default filter folder. It
     * applies that folder before the style is refreshed. The selected position is restored only
     * when a filter adapter exists, defaulting to 0.
     */
    private void restoreFilterState(Bundle savedInstanceState) {
        MailBoxFolder filterFolder = null;
        if (savedInstanceState != null) {
            filterFolder = (MailBoxFolder) savedInstanceState.getSerializable("extra_filter_folder");
        }
        applyFolderToActionBar(filterFolder == null
                ? CommonDataManager.from(getActivity()).getDefaultFilterFolder(getActivity())
                : filterFolder);
        toolbarStyle.invalidateStyle();
        toolbarStyle.applyStyle();
        if (savedInstanceState != null && filterAdapter != null) {
            filterAdapter.selectPosition(savedInstanceState.getInt("extra_current_filter", 0));
        }
    }

    private void updateSpinnerAdapter(View v, FolderFilterAdapter adapter) {
        Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
        // The adapter is set only when it is a different instance, so the spinner keeps its
        // current selection when the same adapter comes back.
        if (spinner.getAdapter() == null || spinner.getAdapter() != adapter) {
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Returns true only when the provider yields a different id than the stored one.
     * applyHiddenViewVariant relies on this to skip rebinding when nothing changed.
     */
    private boolean updateHiddenViewId(HiddenViewsIdProvider.ReplacingHiddenViewVariant replacingHiddenViewVariant) {
        int newHiddenViewId = new HiddenViewsIdProvider().getHiddenViewId(this, this, replacingHiddenViewVariant);
        if (hiddenViewId == newHiddenViewId) {
            return false;
        } else {
            hiddenViewId = newHiddenViewId;
            return true;
        }
    }

    /**
     * Created lazily and then reused, so the selected filter survives folder changes. Only the
     * folder is updated on each call.
     */
    private FolderFilterAdapter getFolderAdapter(MailBoxFolder folder) {
        if (filterAdapter == null) {
            filterAdapter = new FolderFilterAdapter(getActivity(), folder, getToolbarTheme());
        }
        filterAdapter.setFolder(folder);
        return filterAdapter;
    }

    /**
     * Has effect only in portal hosts that have a toolbar view. Showing tints the theme's
     * navigation icon; hiding passes null. applyFolderToActionBar hides the icon and
     * onSelectionCountChanged shows it.
     */
    private void setNavigationIconVisible(boolean visible) {
        if (!hasPortalSupport() || getActivity() == null) {
            return;
        }
        View v = getActivity().findViewById(R.id.toolbar);
        if (v != null) {
            if (visible) {
                int resId = getToolbarTheme().getNavigationIconRes();
                Drawable icon = AppCompatResources.getDrawable(getActivity(), resId);
                if (icon != null) {
                    icon.setTint(getToolbarTheme().getIconColor(false));
                }
                ((Toolbar) v).setNavigationIcon(icon);
            } else {
                ((Toolbar) v).setNavigationIcon(null);
            }
        }
    }

    /**
     * hasNewMails is true in selection mode or when the folder has unread mail. Example: 3 unread
     * gives true; 0 unread outside selection mode gives false. The needShow parameter arrives as
     * the list-empty flag.
     */
    private ToolbarState createToolbarState(MailBoxFolder folder, boolean selectionMode, boolean needShow) {
        boolean hasNewMails = selectionMode || folder.getUnreadMessagesCount() > 0;
        ToolbarState info = ToolbarStateFactory.create(folder);
        info.setEditMode(isInEditMode());
        info.setConfiguration(getConfiguration(), hasNewMails);
        info.setListEmpty(needShow);
        return info;
    }

    /**
     * Compares the controller's simple class name with the one saved in onSaveInstanceState. When
     * they differ after recreation, queued access events are dropped. A missing key or no saved
     * state leaves the queue alone.
     */
    private void clearAdapterIfControllerChanged(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("extra_controller_configuration")) {
                if (!getMailsController().getClass().getSimpleName().equals(savedInstanceState.getString("extra_controller_configuration"))) {
                    getAccessProcessor().removeAll();
                }
            }
        }
    }

    private Configuration getConfiguration() {
        return ConfigurationRepository.from(getContext()).getConfiguration();
    }

    /**
     * Before a folder is loaded, returns a placeholder built from the current profile's folder id
     * with an unread count of 0. This lets the ad location, statistic name and loader creation
     * work early.
     */
    private MailBoxFolder getFolderOrDefault() {
        MailBoxFolder folder = getCurrentFolder();
        if (folder == null) {
            folder = new MailBoxFolder();
            folder.setId(getDataManager().getCurrentProfile().getFolderId());
            folder.setUnreadCount(0);
        }
        return folder;
    }

    /**
     * Returns null while detached. Otherwise it assumes the activity implements
     * ToolBarAnimatorHost.
     */
    private ToolBarAnimator getActivityHost() {
        if (getActivity() != null) {
            return ((ToolBarAnimatorHost) getActivity()).getToolBarAnimator();
        }

        return null;
    }

    @Override
    protected void applyFolderToActionBar(MailBoxFolder folder) {
        ActionBar ab = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (ab == null) {
            return;
        }
        MailBoxFolder actualFolder = folder;
        ab.setTitle("");
        if (FolderUtils.supportFilter(actualFolder)) {
            setupActionBarView(ab, getFolderAdapter(actualFolder));
        } else {
            filterAdapter = null;
            setupFolderTitle(ab, actualFolder.getName(getActivity()));
        }
        setNavigationIconVisible(false);
    }

    @Override
    protected void onSelectionCountChanged(int count, int position) {
        super.onSelectionCountChanged(count, position);
        setNavigationIconVisible(true);
    }

    @Override
    public void setReplacingHiddenViewVariant(HiddenViewsIdProvider.ReplacingHiddenViewVariant replacingHiddenViewVariant) {
        this.inMetaThreadFromInbox = replacingHiddenViewVariant;
    }

    @Override
    protected void onHeaderUpdated() {
        if (getActivity() instanceof HeaderInfoListener) {
            ((HeaderInfoListener) getActivity()).onHeaderInfoChanged(getHeaderInfo());
        }
        super.onHeaderUpdated();
    }

    private SnackbarUpdater snackbarUpdater;

    /** The list's snackbars: in the list's coordinator layout, else the screen's content. */
    private SnackbarUpdater getSnackbarUpdater() {
        // Created lazily because it needs the fragment's view and inflater, which do not exist
        // during onAttach or onCreate.
        if (snackbarUpdater == null) {
            View view = getView();
            snackbarUpdater = new CoordinatorSnackbarUpdater(view instanceof CoordinatorLayout ? (CoordinatorLayout) view : null,
                    getLayoutInflater(), requireActivity(), R.id.coordinator_bottom_app_bar);
        }
        return snackbarUpdater;
    }

    @Override
    public boolean showSnackbar(SnackbarParams params) {
        return getSnackbarUpdater().showSnackbar(params);
    }

    @Override
    public void updateSnackbar(SnackbarParams params) {
        getSnackbarUpdater().updateSnackbar(params);
    }

    @Override
    public void replaceSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        getSnackbarUpdater().replaceSnackbar(oldParams, newParams);
    }

    /** The portal shows the list again, on a new toolbar: the folder goes on it. */
    public void onPortalShown() {
        // Does nothing while no folder is loaded, since applyFolderToActionBar needs a folder to
        // build the title or spinner.
        if (getCurrentFolder() != null) {
            applyFolderToActionBar(getCurrentFolder());
        }
    }

    public void reloadAdapter() {
        getMailsHost().reload();
    }

    @Override
    public void onScrollToPosition(int pos) {
        scrollToPosition(pos);
    }

    public class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
        /**
         * Acts only when the chosen filter differs from the selected one. It then selects it,
         * drops queued access events that belong to the old filter and reloads mails.
         */
        public void selectFilter(int position) {
            FilterType type = filterAdapter.getItem(position);
            if (!filterAdapter.getSelectedFilter().equals(type)) {
                filterAdapter.selectPosition(position);
                getAccessProcessor().removeAll();
                reloadMails();
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            selectFilter(i);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

    }

    @Override
    public PushFilter getPushFilter() {
        return pushFilterManager.findFilter(getCurrentFolder());
    }

    /**
     * Rebinds the mass operations panel only when a panel already exists and the hidden view id
     * changed. The animator is refreshed on every call. If the new id finds no panel, the old
     * panel stays, but hiddenViewId keeps the new value.
     */
    public void applyHiddenViewVariant(HiddenViewsIdProvider.ReplacingHiddenViewVariant metaThreadFromInbox) {
        if (massOperationsToolbar != null) {
            massOperationsToolbar.setAnimator(getActivityHost());
            if (updateHiddenViewId(metaThreadFromInbox)) {
                if (toolbarContainer != null) {
                    MassOperationsPanel m = findMassOperationsToolbar(toolbarContainer, hiddenViewId);
                    if (m != null) {
                        this.massOperationsToolbar = m;
                        hiddenViewsController.setHiddenViewId(hiddenViewId);
                        this.massOperationsToolbar.setHost(this);
                        this.massOperationsToolbar.setListener(new MassOperationsToolbarListener());
                    }
                }
            }
        }
    }

    @Override
    public void onQuickActionShown(QuickActionHolder quickActionHolder) {
        super.onQuickActionShown(quickActionHolder);
        if (getMailsAdapter().isQuickActionHolder(quickActionHolder)) {
            tutorialDelegate.onViewCreated((QuickActionViewHolder) quickActionHolder);
            MailAppDependencies.analytics(getContext()).messageListQuickAction("Show", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
        }
    }

    @Override
    protected AdLocation getAdLocation() {
        return AdLocation.forFolder(getFolderOrDefault().getId());
    }

    @Override
    protected String getStatisticName() {
        return MailBoxFolder.getStatisticName(getFolderOrDefault().getId());
    }

    @Override
    protected ToolbarDelegate getToolbarStyle() {
        return toolbarStyle;
    }

    @Override
    public void onItemSelectionChanged(int listSelectedCount, int listCount, OnMailItemSelectedListener.SelectionChangedReason reason, boolean isMassOperation) {
        super.onItemSelectionChanged(listSelectedCount, listCount, reason, isMassOperation);
        if (tutorialDelegate.isPulsarShown() && listCount != listSelectedCount) {
            tutorialDelegate.onTutorialClosed(false);
        }
        if (getActivity() != null) {
            ((OnMailItemSelectedListener) getActivity()).onItemSelectionChanged(listSelectedCount, listCount, reason, isMassOperation);
        }
    }

    @Override
    public String getItemTitleAt(int listSelectedCount, int index) {
        return getMailsController().getTitle(index);
    }

    /**
     * Without a filter adapter, for example in folders without filter support, the list counts as
     * showing all mails.
     */
    @Override
    protected boolean isFilterAllFolders() {
        if (filterAdapter != null) {
            return FilterTypeUtils.isAllMails(filterAdapter.getSelectedFilter());
        }

        return true;
    }

    @Override
    protected FolderController<?, ?, ?> createFolderLoader() {
        MailBoxFolder folder = getFolderOrDefault();
        FilterType filterType = getFolderAdapter(folder).getSelectedFilter();
        FolderRequestFactory info = new FolderRequestFactory(getActivity(), folder, filterType, getDataManager());
        FolderController loader = new MailsFolderController<>(getActivity(), getSwipeRefreshLayout(), new ContentLoadCallback(),
                this, this, new MailItemClickHandler(this), folder, folder.getId(), this, listConfigProvider.get(),
                info.create());
        loader.getAdapter().setQuickActionsListener(getQuickActionsListener());
        if (loader.getAdapter() instanceof MetaThreadAdapter) {
            ((MetaThreadAdapter) loader.getAdapter()).setMetaThreadHost(this);
        } else {
            ((MessagesAdapter) loader.getAdapter()).setHost(this);
        }
        getPlateDelegate().attachFragment(this);
        getPlateDelegate().setPlateListener(new MailsListFragment.PlateListener());

        return loader;
    }

    @Override
    protected void resetSelection() {
        super.resetSelection();
        getMailsController().getLoadingState().clear();
        getMailsAdapter().deselectAll();
        getMailsAdapter().clear();
    }

    @Override
    public void onPushFilterReset() {
        pushFilterManager.reset();
    }

    @Override
    protected void onEditModeDisabled(DisablingEditModeReason reason, boolean needItemsListener) {
        super.onEditModeDisabled(reason, needItemsListener);
        if (getCurrentFolder() != null && massOperationsToolbar != null) {
            ToolbarState info = createToolbarState(getCurrentFolder(), isSelectionMode, getMailsAdapter().getItemCount() == 0);
            massOperationsToolbar.applyState(info);
        }
    }

    @Override
    public int computeHiddenViewId() {
        return new HiddenViewsIdProvider().getHiddenViewId(this, null, inMetaThreadFromInbox);
    }

    @Keep
    public String getScreen() {
        return FolderUtils.isMetaFolder(getFolderId()) ? "metathread" : "folder";
    }

    @Override
    protected ViewGroup getHiddenViewContainer(View v) {
        return toolbarContainer;
    }

    @Keep
    public boolean hasUnreadMessages() {
        return getCurrentFolder() != null && getCurrentFolder().getUnreadMessagesCount() > 0;
    }

    @Override
    protected void onEditModeEnabled(EnablingEditModeReason reason, boolean needItemsListener) {
        super.onEditModeEnabled(reason, needItemsListener);
        if (getCurrentFolder() != null && massOperationsToolbar != null) {
            ToolbarState info = createToolbarState(getCurrentFolder(), isSelectionMode, getMailsAdapter().getItemCount() == 0);
            massOperationsToolbar.applyState(info);
        }
    }

    @Override
    protected void onLoaderReady(FolderController<?, ?, ?> loader) {
        super.onLoaderReady(loader);
        tutorialDelegate.setFolderContext(getMailsController().getFolderContext());
    }

    @Override
    protected void onLoaderAttached(FolderController broadcastLoader) {
        super.onLoaderAttached(broadcastLoader);
        reloadAdapter();
    }

    /**
     * Bridges the controller's load events to the UI. Load completion updates selection mode and
     * the toolbar. New items go to the adapter, then the portal is told the content under the mail
     * adapter id is ready.
     */
    private class ContentLoadCallback extends MailsListFragment.LoadCallback<List<MailListItem<?>>> {

        @Override
        public void onLoadCompleted(ListState info) {
            isSelectionMode = info.hasUnread();
            updateToolbar(info.hasMails(), info.isLoaded(), isSelectionMode);
        }

        @Override
        public void onItemsLoaded(List<MailListItem<?>> mails) {
            getMailsAdapter().setMails(mails);
            portalAdapterLink.onContentReady(getString(R.string.mail_app_adapter_id));
            onMailsDisplayed();
        }
    }

    @Override
    public void onQuickActionSelected(QuickActionHolder quickActionHolder) {
        super.onQuickActionSelected(quickActionHolder);
        if (getMailsAdapter().isQuickActionHolder(quickActionHolder) && !quickActionsTutorial.isPassed()) {
            tutorialDelegate.hideSwipeQuickActionTutorial();
        }
    }

    @Override
    protected void onDeleteAction(String id) {
        super.onDeleteAction(id);
        tutorialDelegate.trackQuickAction("Delete");
        MailAppDependencies.analytics(getContext()).messageListQuickAction("Delete", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    @Override
    protected void onMarkOperation(MarkOperation operation, String id) {
        super.onMarkOperation(operation, id);
        tutorialDelegate.trackQuickAction(operation.getNameForLogger());
        MailAppDependencies.analytics(getContext()).messageListQuickAction(operation.getNameForLogger(), getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    /**
     * The notified flag limits the "NonEmptyListDisplayed" analytics event and the stopping of
     * both list load traces to the first display with items for this listener. The tutorial state
     * is updated on every display.
     */
    private class ListDisplayListener implements MailList.DisplayListener {
        private boolean notified = false;

        @Override
        public void onListDisplayed() {
            tutorialDelegate.updateTutorialState();
            if (!notified && getMailsAdapter().getItemCount() > 0) {
                MailAppDependencies.analytics(getContext()).messageListAction("NonEmptyListDisplayed");
                notified = true;
                PerformanceMonitor.from(getContext().getApplicationContext()).getSlideStackMailsListLoadTrace().stop();
                PerformanceMonitor.from(getContext().getApplicationContext()).getPortalMailsListLoadTrace().stop();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (hasPortalSupport()) {
            portalHost.reloadPortal();
            updatePortalHeader();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CastUtils.checkCast(activity, TutorialHost.class);
        final TutorialHost hiddenViewHost = (TutorialHost) activity;
        CastUtils.checkCast(activity, NavDrawerResolver.class);
        bottomBarHost = ((NavDrawerResolver) activity);

        portalSupport = CastUtils.castOrNull(requireActivity(), PortalSupport.class);
        portalAdapterLink = PortalEventBus.getContentNotifier();
        tutorialDelegate = new MailsListTutorialDelegate(this);
        tutorialDelegate.attach(hiddenViewHost);
        final FragmentActivity baseActivity = requireActivity();
        CastUtils.checkCast(baseActivity, TutorialListener.class);
        toolbarStyle = ((TutorialListener) baseActivity).getToolbarDelegate();

        if (hasPortalSupport()) {
            final FragmentActivity portalActivity = requireActivity();
            CastUtils.checkCast(portalActivity, PortalToolbarHost.class);
            portalHost = ((PortalToolbarHost) portalActivity);

            final FragmentActivity actActivity = getActivity();
            CastUtils.checkCast(actActivity, PortalBarsController.class);
            ((PortalBarsController) actActivity).showPortalBars();
        } else {
            final BottomToolbarFactory bottomToolbarFactory = new BottomToolbarFactory(activity);
            CastUtils.checkCast(activity, BottomToolbarActivity.class);
            final BottomToolbarActivity bottomToolbarActivityHost = ((BottomToolbarActivity) activity);
            CastUtils.checkCast(activity, FadeListener.class);
            bottomToolbar = bottomToolbarFactory
                    .create(bottomToolbarActivityHost,
                            ((FadeListener) activity),
                            getToolbarEventsListener(),
                            bottomBarHost.getNavigationDrawer(),
                            this
                    );
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!hasPortalSupport() && bottomToolbar.onBackPressed()) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.d("onCreate " + this);
        super.onCreate(savedInstanceState);
        tutorialDelegate.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LaunchTracker.track(getActivity());
            BaseSettingsActivity.applyDefaults(getActivity(), true);
        } else {
            setReplacingHiddenViewVariant((HiddenViewsIdProvider.ReplacingHiddenViewVariant) savedInstanceState.getSerializable("extra_in_meta_thread_from_inbox"));
        }
        if (getCurrentFolder() == null) {
            if (savedInstanceState != null) {
                long folderId = savedInstanceState.getLong("extra_folder_id");
                loadFolder(folderId);
            } else {
                loadFolderFromArguments();
            }
        }
        setHasOptionsMenu(true);
        // Created here and started in onStart, so push filter lookups work from onStart onward.
        pushFilterManager = new PushFilterManager(getContext(), this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Toolbar menu items are added only outside edit mode.
        if (!isInEditMode()) {
            toolbarStyle.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.d("onCreateView " + this);
        final FragmentActivity fragmentActivity = requireActivity();
        CastUtils.checkCast(fragmentActivity, TutorialListener.class);
        toolbarStyle = ((TutorialListener) fragmentActivity).getToolbarDelegate();
        restoreFilterState(savedInstanceState);
        final FragmentActivity baseActivity = requireActivity();
        CastUtils.checkCast(baseActivity, ToolbarContainerHost.class);
        final ToolbarContainerHost toolbarAnimatorHost = (ToolbarContainerHost) baseActivity;
        toolbarContainer = toolbarAnimatorHost.getToolbarContainer();

        View view = super.onCreateView(inflater, container, savedInstanceState);
        clearAdapterIfControllerChanged(savedInstanceState);
        initList();
        final MailList list = (MailList) getListView();
        list.setDisplayListener(listListener);
        list.setSwipeRefreshLayout(getSwipeRefreshLayout());

        final FragmentActivity kitActivity = requireActivity();
        CastUtils.checkCast(kitActivity, PortalKitDelegateHost.class);
        portalDelegate = ((PortalKitDelegateHost) kitActivity).getPortalKitDelegate();

        if (portalDelegate != null) {
            if (portalSupport == null) {
                portalDelegate.onCreateView(inflater, container, savedInstanceState, list);
            }
        }

        if (view != null) {
            if (!hasPortalSupport()) {
                bottomToolbar.init(requireActivity(), bottomBarHost, toolbarAnimatorHost, savedInstanceState, null);
            }

            // Computed here without rebinding, unlike applyHiddenViewVariant. A missing container
            // or an unmatched id leaves massOperationsToolbar null, and later toolbar updates then
            // do nothing.
            hiddenViewId = new HiddenViewsIdProvider().getHiddenViewId(this, this, inMetaThreadFromInbox);
            if (toolbarContainer != null) {
                massOperationsToolbar = findMassOperationsToolbar(toolbarContainer, hiddenViewId);
                if (massOperationsToolbar != null) {
                    massOperationsToolbar.setHost(this);
                    massOperationsToolbar.setListener(new MassOperationsToolbarListener());
                }
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        log.d("onDestroy");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.unregisterOnSharedPreferenceChangeListener(loginListener);
        prefs.unregisterOnSharedPreferenceChangeListener(appearanceListener);
        getDataManager().removeDataListener(dataChangeListener);
        if (!hasPortalSupport()) {
            bottomToolbar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        log.d("onDestroyView");
        tutorialDelegate.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        log.d("onDetach");
        tutorialDelegate.detach();
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toolbar_action_new:
                openNewMail();
                return true;
            case R.id.toolbar_action_search:
                openSearch();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        log.d("onPause");
        super.onPause();
        tutorialDelegate.pauseTutorial();
        getAccessProcessor().process(new CheckAccountEvent(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasPortalSupport()) {
            bottomToolbar.onResume();
        }
        tutorialDelegate.resumeTutorial();
        getAccessProcessor().process(new ResetPushEvent(this));
        ((MailsFragmentListener) requireActivity()).onMailsListResumed();
        getPlateDelegate().onResume();
        if (isFilterEnabled()) {
            MailAppDependencies.analytics(getContext()).metaThreadToolbarView(hasUnreadMessages(), getScreen(), getAnalyticsFolderName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        tutorialDelegate.saveState(outState);
        if (portalDelegate != null && portalSupport == null) {
            portalDelegate.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
        if (filterAdapter != null) {
            outState.putInt("extra_current_filter", filterAdapter.getSelectedPosition());
            outState.putSerializable("extra_filter_folder", filterAdapter.getFolder());
        }
        outState.putString("extra_controller_configuration", getMailsController().getClass().getSimpleName());
        outState.putSerializable("extra_in_meta_thread_from_inbox", inMetaThreadFromInbox);
        if (!hasPortalSupport()) {
            bottomToolbar.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        pushFilterManager.start();
        pushFilterManager.refresh();
    }

    @Override
    public void onStop() {
        pushFilterManager.stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tutorialDelegate.onViewCreated(view, savedInstanceState);
        tutorialDelegate.attachListPresenter(new MailsListTutorialPresenter());
        getMailsController();
        initHeaderView();
        getDataManager().addDataListener(dataChangeListener);
        invalidateList();
        updateToolbar(getMailsAdapter().getItemCount() > 0, true, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(loginListener);
        prefs.registerOnSharedPreferenceChangeListener(appearanceListener);
        registerCounterListener();
        if (portalDelegate != null) {
            if (portalSupport == null) {
                portalDelegate.onViewCreated(savedInstanceState);
            }
        }

        final PortalHost host = PortalEventBus.findHost(this);
        if (host != null) {
            host.getRefreshRegistry().register(
                    getString(R.string.mail_app_adapter_id),
                    new ScrollableViewWrapper(getListView()),
                    new RefreshAvailability() {
                        @Override
                        public boolean isAvailable() {
                            return getScrollState().isAtTop();
                        }
                    });
        }

        AppearanceHelper.apply(requireActivity(), prefs, getConfiguration().getAppearanceConfig());
    }

    @Override
    protected void onMarkNoSpamAction(String id) {
        super.onMarkNoSpamAction(id);
        tutorialDelegate.trackQuickAction("MarkNoSpam");
        MailAppDependencies.analytics(getContext()).messageListQuickAction("MarkNoSpam", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    @Override
    protected void onMarkSpamAction(String id) {
        super.onMarkSpamAction(id);
        tutorialDelegate.trackQuickAction("MarkSpam");
        MailAppDependencies.analytics(getContext()).messageListQuickAction("MarkSpam", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    @Override
    protected void onMoveAction(String id) {
        super.onMoveAction(id);
        tutorialDelegate.trackQuickAction("Move");
        MailAppDependencies.analytics(getContext()).messageListQuickAction("Move", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    @Override
    protected void onMoveToBinAction(String id) {
        super.onMoveToBinAction(id);
        tutorialDelegate.trackQuickAction("MoveToBin");
        MailAppDependencies.analytics(getContext()).messageListQuickAction("MoveToBin", getAnalyticsListType(), getAnalyticsFolderName(), getAnalyticsThreadMode());
    }

    @Override
    public void onActivityResultHandled(RequestCode requestCode, int resultCode, Intent data) {
        super.onActivityResultHandled(requestCode, resultCode, data);
        if (getPlateDelegate() != null) {
            getPlateDelegate().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        MailAppDependencies.analytics(getContext()).messageListAction("Pull_to_Refresh");
    }

    public BottomToolbar getBottomToolbar() {
        return bottomToolbar;
    }

    @Override
    protected void onSelectedFolderId(long id) {
        super.onSelectedFolderId(id);
        if (hasPortalSupport()) {
            portalHost.selectFolder(id);
        } else {
            bottomToolbar.onFolderSelected(id);
        }
    }

    @Override
    public void updateToolbarCounts() {
        if (isAdded()) {
            boolean hasMails = getMailsAdapter().getItemCount() > 0;
            updateToolbar(hasMails, hasMails, isSelectionMode);
        }
    }

    /**
     * interface to actual toolbar since portal or bottom toolbar is used
     *
     * @param toolbarContainer container that holds the mass operations toolbar
     * @param massOperationsToolbarId id of mass operations toolbar view
     * @return mass operations toolbar
     */
    public MassOperationsPanel findMassOperationsToolbar(View toolbarContainer, final int massOperationsToolbarId) {
        // Example: with no portal, a SwipeableCoordinatorLayout found at the id yields the bottom
        // toolbar's panel. A MassOperationsPanelView is returned itself. Any other view, or
        // View.NO_ID, yields null.
        MassOperationsPanel massOperationsToolbar = null;
        final View toolbarView = massOperationsToolbarId == View.NO_ID
                ? null
                : toolbarContainer.findViewById(massOperationsToolbarId);
        // bottom toolbar will be shown
        if ((toolbarView instanceof SwipeableCoordinatorLayout) && !hasPortalSupport()) {
            massOperationsToolbar = bottomToolbar.getMassOperationsPanel();
        } else if (toolbarView instanceof MassOperationsPanelView) {
            massOperationsToolbar = (MassOperationsPanelView) toolbarView;
        }
        return massOperationsToolbar;
    }

    @Override
    public CustomSwipeRefreshLayout getSwipeRefreshLayout() {
        return (CustomSwipeRefreshLayout) super.getSwipeRefreshLayout();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mails_list;
    }

    /**
     * Typed on MailsAbstractFragment, so any such owner can queue it. onEventComplete runs whether
     * or not a profile exists. The call handler does nothing.
     */
    private static final class CheckAccountEvent extends FragmentAccessEvent<MailsAbstractFragment, NoOpCallHandler> {

        private static final long serialVersionUID = 2311850457046629062L;

        protected CheckAccountEvent(MailsAbstractFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            if (getDataManagerOrThrow().getCurrentProfile().getProfile() != null) {
                getOwnerOrThrow().getPlateDelegate().checkAccount();
            }
            onEventComplete();
        }

        @Override
        protected NoOpCallHandler getCallHandler(MailsAbstractFragment dataManager) {
            return new NoOpCallHandler();
        }
    }

    /**
     * Handles the mass operations toolbar buttons. The count helpers return 0 when the adapter or
     * folder is missing, and their values are mapped through CountRangeEvaluator before analytics.
     */
    private class MassOperationsToolbarListener implements MassOperationsToolBar.Listener {

        @Keep
        private Integer getAvailableMessagesCount() {
            BaseMailMessagesAdapter adapter = getMailsAdapter();
            return adapter != null ? adapter.getItemCount() : 0;
        }

        @Keep
        private Integer getUnreadMessagesCount() {
            MailBoxFolder folder = getCurrentFolder();
            return folder != null ? folder.getUnreadMessagesCount() : 0;
        }

        @Keep
        private Integer getTotalMessagesCount() {
            MailBoxFolder folder = getCurrentFolder();
            return folder != null ? folder.getMessagesCount() : 0;
        }

        @Override
        public void onMarkAllRead() {
            if (getMailsAdapter().getSelectedCount() > 0) {
                disableEditMode(DisablingEditModeReason.META_THREAD_MARK_ALL_READ);
            }
            getAccessProcessor().process(new MarkAllReadEvent(MailsFragment.this));
            MailAppDependencies.analytics(getContext()).metaThreadToolbarActionWithFolder("markread", hasUnreadMessages(), getScreen(), getAnalyticsFolderName(), new CountRangeEvaluator().evaluate(getUnreadMessagesCount()));
        }

        @Override
        public void onSelectAll() {
            if (getMailsAdapter().isAllSelected()) {
                disableEditMode(DisablingEditModeReason.META_THREAD_UNSELECT_ALL);
                getMailsAdapter().deselectAll();
            } else {
                if (getMailsAdapter().getSelectedCount() == 0) {
                    enableEditMode(EnablingEditModeReason.META_THREAD_SELECT_ALL);
                }
                getMailsAdapter().selectAll();
                if (getMailsController().getItemsEditor().isSelectAllAvailable()) {
                    getMailsAdapter().setSelectAllInFolder(true);
                }
            }
            MailAppDependencies.analytics(getContext()).metaThreadToolbarActionWithFolder("selectall", hasUnreadMessages(), getScreen(), getAnalyticsFolderName(), new CountRangeEvaluator().evaluate(getAvailableMessagesCount()));
        }

        @Override
        public void onCancelEdit() {
            cancelEditMode();
            MailAppDependencies.analytics(getContext()).metaThreadToolbarActionWithFolder("canceledit", hasUnreadMessages(), getScreen(), getAnalyticsFolderName(), new CountRangeEvaluator().evaluate(getUnreadMessagesCount()));
        }

        @Override
        public void onEditPressed() {
            startEditMode();
            MailAppDependencies.analytics(getContext()).metaThreadToolbarActionWithFolder("edit", hasUnreadMessages(), getScreen(), getAnalyticsFolderName(), new CountRangeEvaluator().evaluate(getUnreadMessagesCount()));
        }

        @Override
        public void onDeleteAll() {
            if (getMailsAdapter().getSelectedCount() > 0) {
                disableEditMode(DisablingEditModeReason.META_THREAD_DELETE_ALL);
            }
            getAccessProcessor().process(new DeleteAllEvent(MailsFragment.this));
            MailAppDependencies.analytics(getContext()).metaThreadToolbarActionWithFolder("deleteall", hasUnreadMessages(), getScreen(), getAnalyticsFolderName(), new CountRangeEvaluator().evaluate(getTotalMessagesCount()));
        }

        @Override
        public void onAdditionPressed() {
            MailAppDependencies.analytics(getContext()).metaThreadToolbarAction("addition", hasUnreadMessages(), getScreen(), getAnalyticsFolderName());
        }

        @Override
        public void onUnmutePressed() {
            PushFilter filter = MailsFragment.this.pushFilterManager.findFilter(MailsFragment.this.getCurrentFolder());
            if (filter != null) {
                CommonDataManager.from(MailsFragment.this.getContext()).getPushFilterStorage().mark(filter, true);
            }
            MailAppDependencies.analytics(getContext()).metaThreadToolbarAction("unmute", getScreen(), getAnalyticsFolderName());
        }

        @Override
        public void onMutePressed() {
            PushFilter filter = MailsFragment.this.pushFilterManager.findFilter(MailsFragment.this.getCurrentFolder());
            if (filter != null) {
                CommonDataManager.from(MailsFragment.this.getContext()).getPushFilterStorage().mark(filter, false);
            }
            MailAppDependencies.analytics(getContext()).metaThreadToolbarAction("mute", getScreen(), getAnalyticsFolderName());
        }
    }

    private static class AccountChangeListener extends LoginChangeListener<MailsFragment> {

        protected AccountChangeListener(MailsFragment owner) {
            super(owner);
        }

        /**
         * False for a null or empty login and when no profile is loaded. Example: a changed login
         * equal to the current profile's login gives true.
         */
        private boolean isCurrentAccount(String changedAccount, MailsFragment fragment) {
            MailboxProfile currentProfile = fragment.getDataManager().getCurrentProfile().getProfile();
            String currentAccount = currentProfile == null ? null : currentProfile.getLogin();
            return !TextUtils.isEmpty(changedAccount) && changedAccount.equals(currentAccount);
        }

        @Override
        protected void onLoginChanged(String changedLogin) {
            // Changes to another account are ignored, as is a change while the fragment is gone or
            // detached. For the current account the list is reset and reloaded in the same order
            // as dataChangeListener, without account handling or toolbar changes.
            MailsFragment fragment = getOwner();
            if (fragment == null) {
                return;
            }
            if (isCurrentAccount(changedLogin, fragment)) {
                if (fragment.getActivity() != null) {
                    fragment.getMailsController().reset();
                    fragment.resetSelection();
                    fragment.getAccessProcessor().removeAll();
                    fragment.registerCounterListener();
                    fragment.reloadMails();
                    fragment.invalidateList();
                }
            }
        }
    }

    private static class DeleteAllEvent extends FragmentAccessEvent<MailsFragment, CompletionListener> {

        private static final long serialVersionUID = -1716348520671284641L;

        DeleteAllEvent(MailsFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            MailsFragment target = getOwnerOrThrow();
            MailBoxFolder folder = target.getCurrentFolder();
            if (folder != null && folder.isSynced()) {
                target.reloadAdapter();
                getDataManagerOrThrow().clearFolder(folder, this);
            } else {
                List<String> uids = target.getAllMailIds();
                target.getMailsController().getItemsEditor().forIds(uids.toArray(new String[uids.size()]))
                        .edit(getDataManagerOrThrow()).moveToFolder(500002L);
            }
        }

        private MailDataManager getDataManagerFrom(MailsFragment fragment) {
            return (MailDataManager) fragment.getDataManager();
        }

        @Override
        protected CompletionListener getCallHandler(final MailsFragment target) {
            return new CompletionListener() {
                @Override
                public void onCompleted() {
                    MailDataManager dataManager = getDataManagerFrom(target);
                    dataManager.refreshCounters(dataManager.getActiveLogin());
                }
            };
        }
    }

    private static class MarkAllReadEvent extends FragmentAccessEvent<MailsFragment, CompletionListener> {

        private static final long serialVersionUID = 6695109406749086675L;

        MarkAllReadEvent(MailsFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            MailsFragment target = getOwnerOrThrow();
            MailBoxFolder folder = target.getCurrentFolder();
            if (folder != null && folder.isSynced()) {
                getDataManagerOrThrow().markFolderRead(folder, this);
            } else {
                List<String> uids = target.getUnreadMailIds();
                target.getMailsController().getItemsEditor().forIds(uids.toArray(new String[uids.size()]))
                        .edit(getDataManagerOrThrow()).mark(MarkOperation.UNREAD_UNSET);
            }
            target.getMailsAdapter().deselectAll();
        }

        private MailDataManager getDataManagerFrom(MailsFragment fragment) {
            return (MailDataManager) fragment.getDataManager();
        }

        @Override
        protected CompletionListener getCallHandler(final MailsFragment target) {
            return new CompletionListener() {
                @Override
                public void onCompleted() {
                    MailDataManager dataManager = getDataManagerFrom(target);
                    dataManager.refreshCounters(dataManager.getActiveLogin());
                }
            };
        }
    }

    private static class AppearancePrefsListener extends OwnerPreferenceListener<MailsFragment> {

        protected AppearancePrefsListener(MailsFragment owner) {
            super(owner);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("dont_use_this_password_jgeVjtimgjvjxm".equals(key)) {
                MailsFragment fragment = getOwner();
                if (fragment == null) {
                    return;
                }
                fragment.getPlateDelegate().onPasswordStateChanged();
            } else if ("prefs_key_appearance_snippets".equals(key)
                    || "prefs_key_appearance_avatar".equals(key)) {
                MailsFragment fragment = getOwner();
                if (fragment != null) {
                    fragment.invalidateList();
                }
            }
        }
    }

    /**
     * Resolves plate permissions against the given activity. Requests always use the
     * GET_PERMISSIONS_FOR_ACTIVITY request code.
     */
    public static class PermissionRequester implements PlatePresenter.PermissionResolver {

        private final Activity activity;

        public PermissionRequester(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isPermissionRequired(Permission permission) {
            return permission.shouldBeRequested(activity);
        }

        public void requestPermission(Permission permission, int requestId) {
            permission.request(this.activity, RequestCode.GET_PERMISSIONS_FOR_ACTIVITY);
        }

    }

    private static class ResetPushEvent extends MailsAbstractFragment.BaseResetPushNotificationsEvent<MailsFragment> {

        private static final long serialVersionUID = -8885928548075568948L;

        protected ResetPushEvent(MailsFragment owner) {
            super(owner);
        }

        @Override
        protected void appendClearPushParams(ClearNotificationParams.Builder builder, CommonDataManager dataManager, MailsFragment owner) {
            builder.setFolderId(dataManager.getCurrentProfile().getFolderId());
        }
    }
}
