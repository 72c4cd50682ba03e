/*
 * Coordinates a mail list with an optional side pane that shows one message in a MailViewFragment.
 * When there is no pane container, or the header cannot be shown there, it starts a separate
 * read-mail screen instead. Selections from the list, from incoming or restored intents and from
 * read-mail results all go through PendingAction.execute, which either replaces the pane fragment
 * or starts the read activity, and records selectedHeader. containerView, mailViewFragment and
 * layoutPosition are only resolved in onPostCreate, so earlier paths see them as absent. A lazily
 * created reply menu fragment is kept current through updateReplyMenu after list, message and
 * quick-action changes.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.mail.R;

import kotlin.Pair;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.appupdates.BaseAppUpdateManager;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.MetaThreadFeature;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailViewHost;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.mailbox.PromoteMenuHelper;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy;
import ru.pelraro.ui.fragments.view.RelativeLayoutPosition;
import ru.pelraro.ui.readmail.ReadAnalyticsActivity;
import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

/**
 * Subclasses supply the pane and reply-menu containers, the reply menu fragment and its mode, the
 * mails fragment and the layout position. This class wires them together.
 */
@LogConfig(logLevel = Level.D, logTag = "TwoPanelActivity")
public abstract class TwoPanelActivity extends ReadAnalyticsActivity
        implements MailViewProvider, ru.pelraro.ui.readmail.ReadMailListener, MailsFragmentListener, FastReplyHost,
        ru.pelraro.ui.fragments.adapter.mails.MailsAdapterListener, SlideStackHost, PromoteMenuHelper.Host,
        ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogFragment.Listener, MailViewHost,
        ru.pelraro.ui.fragments.view.tutorial.TutorialView.Host {

    /**
     * Tag used both to add the reply menu fragment and to find it again, including by
     * FastReplyDelegate on each call.
     */
    private static final String REPLY_MENU_FRAGMENT_TAG = "reply_menu_fragment_tag";
    /**
     * Tag for the pane MailViewFragment, looked up in onPostCreate to pick up a fragment that
     * survived recreation.
     */
    private static final String CURRENT_FRAGMENT_TAG = "MAILVIEWFRAGMENT";
    private ViewGroup containerView;
    private MailViewFragment mailViewFragment;
    /**
     * Last header chosen for display. It is saved under "selected_mail" in onSaveInstanceState and
     * reapplied by restoreSelection. It is cleared when the pane is emptied or when the read-mail
     * screen returns cancelled.
     */
    private HeaderInfo selectedHeader;
    /**
     * True only while onNewIntent runs. This lets isOtherMessageAllowed accept a selection there
     * even though the activity may not be resumed.
     */
    private boolean inNewIntent;
    /**
     * Set in onDestroy so that showEmptyState does nothing afterwards.
     */
    private boolean destroyed;
    private RelativeLayoutPosition layoutPosition;
    private BaseReplyMenuFragment replyMenuFragment;
    private ReplyMenuHelper replyMenuHelper;
    private BaseAppUpdateManager appUpdateManager;

    /**
     * Forwards a result or editor intent to the mails list fragment, if one exists.
     */
    private void dispatchIntent(Intent data) {
        MailsAbstractFragment fragment = getMailsFragment();
        if (fragment != null) {
            fragment.handleIntent(data);
        }
    }

    /**
     * True when the pane is empty, has no header, or shows a different message id, so choosing the
     * message already shown does not rebuild the fragment. TextUtils.equals treats two null ids as
     * equal.
     */
    private boolean isOtherMessage(HeaderInfo header) {
        return mailViewFragment == null || mailViewFragment.getHeaderInfo() == null || !TextUtils.equals(mailViewFragment.getHeaderInfo().getMailMessageId(), header.getMailMessageId());
    }

    private void hideMailView() {
        if (mailViewFragment != null) {
            mailViewFragment.onPanelHidden();
        }
    }

    private void showMailView() {
        if (mailViewFragment != null) {
            mailViewFragment.onPanelShown();
        }
    }

    /**
     * Shared selection logic for a bare header and for a get-message event. Subclasses only supply
     * the header and how to open it on the read-mail screen.
     */
    private abstract class PendingAction<T> {
        private final T action;

        protected PendingAction(T action) {
            this.action = action;
        }

        T getAction() {
            return action;
        }

        /**
         * Returns true only when the header went to the side pane. It returns false when the read
         * screen handled it or nothing was opened.
         */
        public boolean execute() {
            selectedHeader = getHeaderInfo();
            boolean hasEvent = true;
            // folder 500001 is never shown in the side panel
            if (containerView != null && getHeaderInfo().getFolderId() != 500001L && getHeaderInfo().supportMailViewTabletLandscape()) {
                // A header already in the pane keeps its fragment, and only the layout position is
                // updated.
                if (isOtherMessage(getHeaderInfo())) {
                    showMailFragment();
                }
                if (layoutPosition != null) {
                    layoutPosition.f(true);
                }
            } else {
                // Without a usable pane the result is false, even if the read screen is started
                // below.
                hasEvent = false;
                if (shouldUpdateSelection()) {
                    // selectedHeader is kept only when applyToState returns true and a pane
                    // container exists. Otherwise it is cleared, so a later restoreSelection will
                    // not reopen it.
                    if (!applyToState(getHeaderInfoState()) || !hasContainer()) {
                        selectedHeader = null;
                    }
                    // Runs whatever applyToState returned.
                    startReadMailActivity();
                }
            }
            // Runs after both branches, so the reply menu always reflects the new selection.
            ReplyMenuHelper menuHelper = getReplyMenuHelper();
            if (menuHelper != null) {
                menuHelper.refresh();
            }
            return hasEvent;
        }

        private void showMailFragment() {
            // The outgoing fragment is told it is hidden before the replace, and the new one is
            // told it is shown after it.
            hideMailView();
            mailViewFragment = MailViewFragment.newInstance(getHeaderInfo(), true);

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(containerView.getId(), mailViewFragment,
                    CURRENT_FRAGMENT_TAG);
            // commitAllowingStateLoss lets a selection that arrives after state is saved, such as
            // from an activity result, still swap the pane instead of throwing.
            transaction.commitAllowingStateLoss();

            showMailView();
        }

        abstract HeaderInfo getHeaderInfo();

        abstract boolean applyToState(HeaderInfoState state);
    }

    /**
     * Selection driven by a GetMessageEvent. The header comes from the event.
     */
    class MessageEventAction extends PendingAction<MailViewFragment.GetMessageEvent> {

        protected MessageEventAction(MailViewFragment.GetMessageEvent action) {
            super(action);
        }

        @Override
        HeaderInfo getHeaderInfo() {
            return getAction().getHeaderInfo();
        }

        @Override
        boolean applyToState(HeaderInfoState state) {
            return openReadMailForEvent(getAction(), state);
        }
    }

    /**
     * Selection driven by a bare HeaderInfo, as used by selectHeader.
     */
    class HeaderAction extends PendingAction<HeaderInfo> {

        protected HeaderAction(HeaderInfo action) {
            super(action);
        }

        @Override
        HeaderInfo getHeaderInfo() {
            return getAction();
        }

        @Override
        boolean applyToState(HeaderInfoState state) {
            return openReadMailForHeader(getAction(), state);
        }
    }

    private boolean runPendingAction(PendingAction<?> action) {
        return action.execute();
    }

    @Override
    public void onFolderLoadState(boolean isLoadingInProgress) {
        updateReplyMenu();
    }

    @Override
    protected HeaderInfo getSelectedHeader() {
        // Reflects what the pane shows, not selectedHeader. It is null when the pane is empty.
        return mailViewFragment != null ? mailViewFragment.getHeaderInfo() : null;
    }

    @Override
    public FastReplyViewProxy createFastReplyDelegate() {
        return new FastReplyDelegate();
    }

    @Override
    public void onMessageIdChanged(String messageId) {
        updateReplyMenu();
    }

    @Override
    public boolean isMessageShown(String messageId) {
        MailViewFragment mailViewFragment = getMailViewFragment();
        if (mailViewFragment != null) {
            HeaderInfo headerInfo = mailViewFragment.getHeaderInfo();
            // messageId must be non-null, since equals is called on it.
            return headerInfo != null && messageId.equals(headerInfo.getMailMessageId());
        }
        return false;
    }

    @Override
    protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        // On RESULT_OK the returned header state is stored first. Then the header, after
        // resolveHeader, is selected again and onHeaderSelected fires.
        if (requestCode == RequestCode.READ_MAIL) {
            if (resultCode == RESULT_OK) {
                HeaderInfo headerInfo = data.getParcelableExtra("current_header");
                HeaderInfoState state = data.getParcelableExtra("current_header_state");

                setHeaderInfoState(state);
                headerInfo = resolveHeader(headerInfo);

                selectHeader(headerInfo);
                onHeaderSelected(headerInfo);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled read screen drops the selection so that restoreSelection will not
                // reopen it.
                selectedHeader = null;
            }
        } else if (requestCode == RequestCode.APP_UPDATE_TRIGGERED) {
            // appUpdateManager is set in onCreate and used here without a null check.
            if (resultCode == RESULT_OK) {
                appUpdateManager.onUpdateAccepted();
                appUpdateManager.startUpdateFlow();
            } else {
                appUpdateManager.onUpdateDeclined();
            }
        } else if (!hasContainer()) {
            if (selectedHeader != null) {
                selectHeader(selectedHeader);
            }
        }
        // Every result, whatever its code, goes to the superclass and is then forwarded to the
        // mails list.
        super.handleActivityResult(requestCode, resultCode, data);
        dispatchIntent(data);
    }

    @Override
    public void focusViewById(int id) {
        MailViewFragment mailViewFragment = getMailViewFragment();
        if (mailViewFragment != null) {
            View root = mailViewFragment.getView();
            if (root != null) {
                View view = root.findViewById(id);
                if (view != null) {
                    mailViewFragment.focusView(view);
                }
            }
        }
    }

    @Override
    public Pair<View, int[]> findViewWithLocation(int id) {
        MailViewFragment mailViewFragment = getMailViewFragment();
        if (mailViewFragment != null) {
            View view = mailViewFragment.getView();
            if (view != null) {
                view = view.findViewById(id);
                if (view != null) {
                    // Filled by getLocationInWindow with x then y, in window coordinates.
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    return new Pair<>(view, location);
                }
            }
        }
        // Null when there is no pane fragment, the fragment has no view, or the id is not found.
        return null;
    }

    @Override
    public int getHeaderTopMargin(boolean isHidden) {
        // isHidden is ignored, so the margin is the same dimension in both cases.
        return getResources().getDimensionPixelSize(R.dimen.mailview_header_top_margin);
    }

    @Override
    public void onMailsLoaded() {
        restoreSelection();
    }

    @Override
    public void onQuickActionSelected(ru.pelraro.ui.fragments.view.quickactions.QuickActionsView.QuickActionViewHolder viewHolder) {
        ReplyMenuHelper menuHelper = getReplyMenuHelper();
        if (menuHelper != null) {
            menuHelper.reset();
        }
        updateReplyMenu();
    }

    public void setSidePanelVisible(boolean isVisible) {
        if (layoutPosition != null) {
            layoutPosition.a(isVisible);
        }
        if (mailViewFragment != null) {
            // The pane contributes options-menu items only while the side panel is visible.
            mailViewFragment.setHasOptionsMenu(isVisible);
        }
    }

    protected HeaderInfo resolveHeader(HeaderInfo headerInfo) {
        // Identity here. Subclasses can map the header returned by the read screen before it is
        // reselected.
        return headerInfo;
    }

    @Override
    public void onRestoreState() {
        super.onRestoreState();
        restoreSelection();
    }

    @Override
    public void onMessageChanged(String messageId) {
        updateReplyMenu();
    }

    @Override
    public int getSlideStackWidth() {
        // hasReplyMenuContainer tests for the pane container. A two-pane layout therefore gets the
        // fixed landscape width, and a single pane fills its parent.
        if (hasReplyMenuContainer()) {
            return getResources().getDimensionPixelSize(R.dimen.slide_stack_landscape_width);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    protected abstract boolean isEditorResult(RequestCode requestCode, int resultCode, Intent data);

    @Override
    public void handleEditorResult(RequestCode requestCode, int resultCode, Intent data) {
        // Only editor results in a two-pane layout whose pane holds a fragment can reopen the
        // message. The header is read from that fragment's arguments.
        if (isEditorResult(requestCode, resultCode, data) && hasContainer() && getMailViewFragment() != null) {
            HeaderInfo headerInfo = getMailViewFragment().getArguments().getParcelable("extra_mail_header_info");
            EditorFactory factory = (EditorFactory) data.getSerializableExtra("editor_factory");
            // A missing factory throws, and the message carries the intent, its extras and the
            // request code for diagnosis.
            if (factory == null) {
                String intent = String.valueOf(data);
                String extras = String.valueOf(data.getExtras());
                String extraRequestCode = String.valueOf(requestCode);
                String entityResult = String.valueOf(EntityAction.from(requestCode));
                String message = "factory == null, Intent=" + intent + " Intent.getExtra=" + extras + " requestCode=" + extraRequestCode + " EntityAction.from(requestCode)=" + entityResult + " ";
                throw new NullPointerException(message);
            }
            // The message is reopened only when the factory reports that the edit changed the
            // header now in the pane.
            if (headerInfo != null && factory.isHeaderEdited(headerInfo)) {
                openMessage(headerInfo, factory);
            }
        }
        // Unlike handleActivityResult, the list receives the intent before the superclass handler
        // runs.
        dispatchIntent(data);
        super.handleEditorResult(requestCode, resultCode, data);
    }

    @Override
    public void onMailsChanged() {
        MailsAbstractFragment mailListFragment = getMailsFragment();
        if (mailListFragment != null) {
            onFolderLoadState(mailListFragment.isLoadingInProgress());
        }
    }

    protected BaseReplyMenuFragment getReplyMenuFragment() {
        return replyMenuFragment;
    }

    protected abstract BaseReplyMenuFragment createReplyMenuFragment();

    protected abstract BaseReplyMenuFragment.Mode getReplyMenuMode();

    /**
     * The helper is built once and cached. Only this first call checks the fragment's mode.
     */
    protected ReplyMenuHelper getReplyMenuHelper() {
        if (replyMenuHelper == null) {
            FragmentManager fm = getSupportFragmentManager();
            replyMenuFragment = (BaseReplyMenuFragment) fm.findFragmentByTag(REPLY_MENU_FRAGMENT_TAG);
            // A restored fragment with a different mode is replaced. If no reply-menu container
            // exists, the helper wraps whatever was found, which may be null.
            if (replyMenuFragment == null || replyMenuFragment.getMode() != getReplyMenuMode()) {
                ViewGroup container = findReplyMenuContainer();
                if (container != null) {
                    replyMenuFragment = createReplyMenuFragment();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.replace(container.getId(), replyMenuFragment, REPLY_MENU_FRAGMENT_TAG);
                    transaction.commitAllowingStateLoss();
                }
            }
            replyMenuHelper = new DefaultReplyMenuHelper(replyMenuFragment);
        }
        return replyMenuHelper;
    }

    @Override
    public FastReplyMode getFastReplyMode() {
        // Fast reply is offered only in two-pane layouts, and then only as the carousel when that
        // feature is enabled.
        return hasReplyMenuContainer() ? getCarouselMode() : FastReplyMode.NONE;
    }

    protected abstract ViewGroup findReplyMenuContainer();

    protected abstract ViewGroup findContainerView();

    protected abstract RelativeLayoutPosition findLayoutPosition();

    protected boolean hasReplyMenuContainer() {
        return findContainerView() != null;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean hasContainer() {
        return containerView != null;
    }

    protected void onHeaderSelected(HeaderInfo headerInfo) {
    }

    @Override
    public void showEmptyState() {
        // Skips fragment transactions once the activity is destroyed.
        if (!destroyed) {
            hideMailView();
            selectedHeader = null;
            removeMailViewFragment();
            ToolBarAnimator toolBarAnimator = getToolBarAnimator();
            // The first argument keeps the toolbar's current shown state. The second comes from
            // the subclass.
            toolBarAnimator.setToolbarState(toolBarAnimator.isToolbarShown(), shouldShowMailView());
            updateReplyMenu();
        }
    }

    protected void removeMailViewFragment() {
        if (mailViewFragment != null) {
            mailViewFragment.prepareForRemoval();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(mailViewFragment);
            transaction.commitAllowingStateLoss();
            // The removal runs immediately instead of being queued, so the fragment is detached
            // before it is told it is hidden and the field is cleared.
            getSupportFragmentManager().executePendingTransactions();

            hideMailView();
            mailViewFragment = null;

            if (layoutPosition != null) {
                layoutPosition.f(false);
            }
        }
    }

    protected abstract boolean shouldShowMailView();

    @Override
    public void onQuickActionsChanged(ru.pelraro.ui.fragments.view.quickactions.QuickActionsView.QuickActionViewHolder viewHolder) {
        updateReplyMenu();
    }

    protected FastReplyMode getCarouselMode() {
        // Evaluated on each call against the application context, so the result follows the
        // current feature state.
        return getFeatureChecker().isFeatureEnabled(MetaThreadFeature.FAST_REPLY_CAROUSEL, new Context[]{getApplicationContext()}) ?
                FastReplyMode.CAROUSEL_ONLY : FastReplyMode.NONE;
    }

    /**
     * Forwards fast-reply calls to the fragment currently registered under the reply menu tag,
     * looked up on each call so a replaced fragment is picked up. Calls are dropped when it is
     * missing or is not a FastReplyViewProxy.
     */
    class FastReplyDelegate implements FastReplyViewProxy {
        private FastReplyViewProxy currentReplyMenu() {
            Fragment replyMenuFragment = getSupportFragmentManager().findFragmentByTag(REPLY_MENU_FRAGMENT_TAG);
            return replyMenuFragment instanceof FastReplyViewProxy ? (FastReplyViewProxy) replyMenuFragment : null;
        }

        @Override
        public void onFastReplyShown() {
            FastReplyViewProxy replyViewProxy = currentReplyMenu();
            if (replyViewProxy != null) {
                replyViewProxy.onFastReplyShown();
            }
        }

        @Override
        public void onFastReplyText(String text) {
            FastReplyViewProxy replyViewProxy = currentReplyMenu();
            if (replyViewProxy != null) {
                replyViewProxy.onFastReplyText(text);
            }
        }

        @Override
        public void onFastReplyClosed() {
            FastReplyViewProxy replyViewProxy = currentReplyMenu();
            if (replyViewProxy != null) {
                replyViewProxy.onFastReplyClosed();
            }
        }

        @Override
        public boolean isFastReplyActive() {
            FastReplyViewProxy replyViewProxy = currentReplyMenu();
            if (replyViewProxy != null) {
                return replyViewProxy.isFastReplyActive();
            }
            // With no reply menu, fast reply is reported as inactive.
            return false;
        }
    }

    @Override
    public PromoteMenuHelper.MenuHolder createToolbarPromoteHelper() {
        // The toolbar is initialised before it is looked up and cast to CustomToolbar.
        initToolbar();
        CustomToolbar customToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        return new ToolbarPromoteHelper(customToolbar);
    }

    @Override
    public boolean isEditorEnabled() {
        return false;
    }

    protected boolean shouldUpdateSelection() {
        return true;
    }

    public void openMessage(HeaderInfo headerInfo, EditorFactory factory) {
        MailsAbstractFragment fragment = getMailsFragment();
        // The list fragment turns the edited header into the one to show. With no list fragment,
        // or a header that cannot be shown in the pane, the pane is emptied instead.
        headerInfo = fragment == null ? null : fragment.applyEditedHeader(headerInfo, factory);
        if (headerInfo != null && !headerInfo.supportMailViewTabletLandscape()) {
            headerInfo = null;
        }
        if (fragment != null) {
            fragment.setSelectedHeader(headerInfo);
        }
        if (headerInfo == null) {
            showEmptyState();
        } else {
            // Routed through onGetMessage so the pane, toolbar and list selection update as for
            // any other message event.
            onGetMessage(new MailViewFragment.GetMessageEvent(fragment, headerInfo, false));
        }
    }

    protected abstract MailsAbstractFragment getMailsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUpdateManager = Locator.from(getApplicationContext()).locate(BaseAppUpdateManager.class);
        // A fresh start reads the selection from the launching intent, and a recreation reads what
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            selectedHeader = getIntent().getParcelableExtra("selected_mail");
        } else {
            selectedHeader = savedInstanceState.getParcelable("selected_mail");
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Set before anything else and cleared in finally, so selections inside this call pass
        // isOtherMessageAllowed even if the activity is not resumed.
        inNewIntent = true;
        super.onNewIntent(intent);
        try {

            if (intent.hasExtra("selected_mail")) {
                selectedHeader = intent.getParcelableExtra("selected_mail");
                // restoreSelection returns true when the pane took the header or there was nothing
                // to select. In both cases the list is told the current selection, which may be
                // null.
                if (restoreSelection()) {
                    refreshMailList();
                }
            }
            if (intent.hasExtra("extra_undo")) {
                MailsAbstractFragment fragment = getMailsFragment();
                if (fragment != null) {
                    fragment.handleIntent(intent);
                }
            }
        } finally {
            inNewIntent = false;
        }
    }

    /**
     * Selection changes are accepted only while resumed or inside onNewIntent. The header argument
     * is unused here but available to overrides.
     */
    protected boolean isOtherMessageAllowed(HeaderInfo headerInfo) {
        return isActivityResumed(this) || inNewIntent;
    }

    @Override
    public HeaderInfo getCurrentHeaderInfo() {
        return getSelectedHeader();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pane fragment is told it is hidden on pause and shown again in onResume.
        hideMailView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The pane container, pane fragment and layout position are only known from this point.
        // Earlier calls see them as null.
        containerView = findContainerView();

        mailViewFragment = (MailViewFragment) getSupportFragmentManager().findFragmentByTag(
                CURRENT_FRAGMENT_TAG);
        showMailView();

        layoutPosition = findLayoutPosition();
        if (layoutPosition != null) {
            layoutPosition.f(mailViewFragment != null);
        }

        // A pane fragment restored into a layout without a container is removed.
        if (!hasContainer()) {
            removeMailViewFragment();
        }
        updateReplyMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMailView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_mail", selectedHeader);
    }

    @Override
    public MailViewFragment getMailViewFragment() {
        return mailViewFragment;
    }

    /**
     * Returns true only when the header went to the side pane.
     */
    public boolean selectHeader(HeaderInfo headerInfo) {
        return runPendingAction(
                new HeaderAction(headerInfo));
    }

    /**
     * Returns true when there is nothing to restore, when selection is not allowed right now, or
     * when the pane took the header. It returns false when the header went to the read screen.
     */
    protected boolean restoreSelection() {
        boolean shouldUpdateHeader = true;
        if (selectedHeader != null
                && isOtherMessageAllowed(selectedHeader)) {
            shouldUpdateHeader = selectHeader(selectedHeader);
            // Fires whichever way the header was shown.
            onHeaderSelected(selectedHeader);
        }
        return shouldUpdateHeader;
    }

    @Override
    public void onFolderSelected(MailBoxFolder folder) {
        super.onFolderSelected(folder);
        MailsAbstractFragment mailListFragment = getMailsFragment();
        if (mailListFragment != null) {
            mailListFragment.onFolderChanged();
        }
    }

    @Override
    public void onMessageIdSet(String messageId) {
        invalidateOptionsMenu();
        // Read-state bookkeeping runs only once the pane has message content. A stored state for
        // another message id is replaced with a fresh one.
        if (mailViewFragment != null && mailViewFragment.getMessageContent() != null) {
            if (getHeaderInfoState() == null ||
                    !getHeaderInfoState().getMailMessageId().equals(messageId)) {
                setHeaderInfoState(new HeaderInfoState(messageId));
            }
            // The read report is sent at most once per stored state, and not while the activity is
            // finishing.
            if (!getHeaderInfoState().isReadReported()
                    && !isFinishing()) {
                reportRead();
                getHeaderInfoState().setReadReported(true);
            }

            mailViewFragment.updateMessageState();
        }
        updateReplyMenu();
    }

    private void refreshMailList() {
        MailsAbstractFragment fragment = getMailsFragment();
        if (fragment != null) {
            fragment.setSelectedHeader(selectedHeader);
        }
    }

    @Override
    public void onGetMessage(MailViewFragment.GetMessageEvent event) {
        // Without a list fragment the event is ignored entirely.
        MailsAbstractFragment fragment = getMailsFragment();
        if (fragment != null) {
            // On true, the pane shows the message, the toolbar is set to its shown two-pane state,
            // and the list highlights the header. On false, the list clears its highlight and the
            // pane is emptied, even if the read screen was started.
            if (runPendingAction(new MessageEventAction(event))) {
                onMailSelectionChanged();
                ToolBarAnimator toolBarAnimator = getToolBarAnimator();
                toolBarAnimator.setToolbarState(true, true);
                fragment.setSelectedHeader(event.getHeaderInfo());
            } else {
                onMailSelectionChanged();
                fragment.setSelectedHeader(null);
                showEmptyState();
            }
        }
    }

    private void updateReplyMenu() {
        MailViewFragment mailView = getMailViewFragment();
        MailsAbstractFragment mailsList = getMailsFragment();
        // A missing list counts as loading, like an active load or refresh.
        boolean inProgress = mailsList == null || mailsList.isLoadingInProgress() || mailsList.isRefreshing();
        boolean isMessageLoaded = mailView != null && (
                mailView.getState() == MailViewFragment.State.LOADED_CONTENT_OK ||
                        mailView.getState() == MailViewFragment.State.RENDERED);
        ReplyMenuHelper menuHelper = getReplyMenuHelper();
        if (menuHelper != null) {
            HeaderInfo headerInfo = getSelectedHeader();
            // The last flag marks outbox messages, judged by the folder id of the header in the
            // pane.
            menuHelper.updateState(mailView != null, isMessageLoaded, inProgress, headerInfo != null && ru.pelraro.logic.content.SpecialFolders.isOutbox(headerInfo.getFolderId()));
        }
    }
}
