/*
 * Shows the messages of one mail thread and hosts the toolbar, reply menu and snackbars around
 * them. onCreate builds a ThreadModel from the "thread_representation" parcelable in the intent
 * extras and places a ThreadMessagesFragment, tagged "thread_messages_fragment", in its container.
 * Most other methods look that fragment up by tag when they need its messages. Reply, reply-all
 * and forward collect compose extras in an ActionIntentBuilder and post a
 * StartActivityAccessEvent, which checks access to the header's folder before starting the compose
 * screen. Toolbar state is recomputed after loading, on fragment resume and when a message-count
 * observer sees the thread become empty or non-empty; that observer is registered in
 * onResumeFragments and unregistered in onPause.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.RepresentationToThreadModelMapper;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AccessActions;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.NoOpCallHandler;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MetaThreadFeature;
import ru.pelraro.logic.content.SpecialFolders;
import ru.pelraro.logic.content.impl.AccessProcessor;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoFactory;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarUpdater;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.BottomLineReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.FastReplyModeProvider;
import ru.pelraro.ui.fragments.mailbox.FloatingReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.HeaderInfoProvider;
import ru.pelraro.ui.fragments.mailbox.MailViewStateProvider;
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.RelativeLayoutPosition;
import ru.pelraro.ui.fragments.view.appbar.base.AttachPresenterBuilder;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegateFactory;
import ru.pelraro.ui.fragments.view.appbar.base.ToolbarThemeHost;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.TutorialListener;
import ru.pelraro.ui.fragments.view.styles.WindowStyler;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.ui.snackbar.BottomAppBarSnackbarUpdater;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.widget.toolbar.ToolBarAnimatorFactory;
import ru.pelraro.widget.toolbar.ToolBarViewListener;

/**
 * The many interfaces let fragments ask this activity for header info, the toolbar animator,
 * snackbar display, the toolbar and its theme, the fast-reply mode and whether the mail view is
 * open.
 */
@LogConfig(logLevel = Level.D, logTag = "ThreadMessagesActivity")
public class ThreadMessagesActivity extends TwoPanelActivity implements HeaderInfoProvider, ToolBarAnimatorProvider,
        BaseReplyMenuFragment.Callback, ActivityNavigator, ViewTreeObserver.OnGlobalLayoutListener, SnackbarUpdater,
        TutorialListener, ToolbarHolder, ToolbarThemeHost, FastReplyModeProvider, MailViewStateProvider {

    /**
     * Created with the activity and attached to the fragment's adapter only between
     * onResumeFragments and onPause, so it sees count changes only while the screen is resumed.
     */
    private RecyclerView.AdapterDataObserver messageObserver = new MessageCountObserver();
    /**
     * Stays null until the first getToolBarAnimator call, which builds it from the laid-out views.
     */
    private ToolBarAnimator layoutController;
    /**
     * Assigned in initToolbar, so getToolbarConfiguration and getToolbarDelegate depend on
     * onCreate having run that step.
     */
    private ToolbarDelegate toolbarThemeController;
    /**
     * Built lazily by getToolBarAnimatorListener, which then returns the same instance on every
     * later call.
     */
    private ToolbarStateListener layoutListener;
    /**
     * Fallback snackbar target, bound to the messages container in onCreate and used whenever the
     * fragment cannot be found by its tag.
     */
    private SnackbarUpdater threadListPresenter;
    private CustomToolbar toolbar;
    /**
     * Set in onCreate, either to a new instance or to the instance restored by tag. It is read
     * directly by shouldUpdateSelection, onHeaderSelected and getMailsFragment.
     */
    private ThreadMessagesFragment threadMessagesFragment;

    /**
     * Deferred compose launch that is posted through postAccessEvent. It keeps the header whose
     * folder must be accessible and the builder that will produce the intent once an Activity is
     * available.
     */
    private static class StartActivityAccessEvent extends FragmentAccessEvent<MailboxBaseFragment, NoOpCallHandler> {
        private static final long serialVersionUID = 2072031423763589698L;

        private HeaderInfo mHeaderInfo;
        private ActionIntentBuilder mIntentBuilder;

        protected StartActivityAccessEvent(MailboxBaseFragment owner, HeaderInfo headerInfo,
                                           ActionIntentBuilder intentBuilder) {
            super(owner);
            mHeaderInfo = headerInfo;
            mIntentBuilder = intentBuilder;
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            // The processor reports to the given data manager and checks the header's folder
            // before running the action. If it throws AccessibilityException, the onEventComplete
            // call below is skipped and the exception propagates to the caller.
            new AccessProcessor<>(getOwnerOrThrow().getContext(), getDataManagerOrThrow())
                    .withAccessCallBack(dataManager)
                    .withFolderAccessCheck(mHeaderInfo.getFolderId())
                    .doAction(new AccessActions.Action() {
                        @Override
                        public void run() throws AccessibilityException {
                            // The owner fragment may no longer be attached to an activity; in that
                            // case nothing is started.
                            Activity activity = getOwnerOrThrow().getActivity();
                            if (activity != null) {
                                activity.startActivity(mIntentBuilder.build(activity));
                            }
                        }
                    });
            onEventComplete();
        }

        @Override
        protected NoOpCallHandler getCallHandler(MailboxBaseFragment owner) {
            // The launch needs no result callbacks, so a handler that does nothing is supplied.
            return new NoOpCallHandler();
        }

        @Override
        public boolean onCancelled() {
            return false;
        }
    }

    /**
     * Holds the compose action and its extras so that the intent can be built later, when a
     * Context exists. It is Serializable so it can live inside the serializable access event.
     */
    private static class ActionIntentBuilder implements Serializable {
        private static final long serialVersionUID = -4253441806827110403L;
        /**
         * Keyed by extra name, so adding the same name twice keeps only the last value.
         */
        private final Map<String, Serializable> mExtras = new HashMap<>();
        private final String mAction;

        private ActionIntentBuilder(String action) {
            mAction = action;
        }

        public void addExtra(String name, Serializable value) {
            mExtras.put(name, value);
        }

        /**
         * Starts from the WriteActivity intent for the stored action and copies every extra
         * through the Serializable overload of putExtra. The Boolean and Long values added by the
         * reply methods are autoboxed on their way into the map.
         */
        public Intent build(Context context) {
            Intent mailIntent = WriteActivity.createIntent(context, mAction);

            for (Map.Entry<String, Serializable> extra : mExtras.entrySet()) {
                mailIntent.putExtra(extra.getKey(), extra.getValue());
            }

            return mailIntent;
        }

        public String getAction() {
            return mAction;
        }

        /**
         * Returns the live map, so changes made through it affect later build calls.
         */
        public Map<String, Serializable> getExtras() {
            return mExtras;
        }
    }

    /**
     * Looks the fragment up by tag on each call. This returns null while no fragment with that tag
     * is in the manager, for example before the asynchronous commit in onCreate has executed.
     */
    private ThreadMessagesFragment getThreadMessagesFragment() {
        return (ThreadMessagesFragment) getSupportFragmentManager()
                .findFragmentByTag("thread_messages_fragment");
    }

    /**
     * Maps the thread parcelable from the launch intent to a model, using the current mailbox
     * context from CommonDataManager.
     */
    private ThreadModel getThreadModel() {
        Bundle bundle = getIntent().getExtras();
        MailThreadRepresentation mailThread = bundle.getParcelable("thread_representation");
        CommonDataManager commonDataManager = CommonDataManager.from(this);
        return RepresentationToThreadModelMapper.mapToThreadModel(mailThread, commonDataManager.getMailboxContext());
    }

    /**
     * Gives the header of the thread's first message, or null when the fragment is absent or holds
     * no messages.
     */
    private HeaderInfo getFirstMessageHeaderInfo() {
        ThreadMessagesFragment fragment = getThreadMessagesFragment();
        if (fragment == null) {
            return null;
        }
        List<MailMessage> mailMessages = fragment.getMessages();
        return !mailMessages.isEmpty() ? HeaderInfoFactory.fromMessage(mailMessages.get(0)) : null;
    }

    private void applyFragmentConfig() {
        WindowStyler.apply(this);
    }

    @Override
    protected void initToolbar() {
        toolbar = (CustomToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Context context = getApplicationContext();
        ToolbarConfiguration toolConfig = new AttachPresenterBuilder(context).build();
        ToolbarDelegateFactory themeController = new ToolbarDelegateFactory();
        toolbarThemeController = themeController.create(this, toolConfig, toolbar);
        View viewById = findViewById(R.id.toolbar_shadow);
        viewById.setVisibility(toolConfig.getShadowVisibility());
    }

    @Override
    public ToolbarConfiguration getToolbarConfiguration() {
        return toolbarThemeController.getConfiguration();
    }

    @Override
    public ToolbarDelegate getToolbarDelegate() {
        return toolbarThemeController;
    }

    @Override
    public HeaderInfo getHeaderInfo2() {
        if (isTwoPanelMode()) {
            return getSelectedHeader();
        }
        return getCurrentHeaderInfo();
    }

    @Override
    public HeaderInfo getCurrentHeaderInfo() {
        HeaderInfo headerInfo = getSelectedHeader();
        if (headerInfo == null) {
            return getFirstMessageHeaderInfo();
        } else {
            return headerInfo;
        }
    }

    @Override
    public boolean isFastReplyAvailable() {
        // Fast reply needs the feature flag and single-panel mode; both must hold.
        return getFeatureChecker().isFeatureEnabled(MetaThreadFeature.FAST_REPLY, getApplicationContext()) && !isTwoPanelMode();
    }

    @Override
    public void onReply() {
        HeaderInfo headerInfo = getSelectedHeader();
        if (headerInfo != null) {
            MailAppDependencies.analytics(getApplicationContext())
                    .messageInThreadAction(headerInfo.getMailMessageId(), "Reply", headerInfo.getAccountName());
            final ActionIntentBuilder intentBuilder = new ActionIntentBuilder(getString(R.string.action_reply));
            intentBuilder.addExtra("reply_all", false);
            intentBuilder.addExtra("previous_folder", getFolderId2());
            intentBuilder.addExtra("extra_new_mail_params", buildNewMailParameters(headerInfo));
            startAccessEvent(headerInfo, intentBuilder);
        }
    }

    private void startAccessEvent(HeaderInfo headerInfo, ActionIntentBuilder intentBuilder) {
        // The event is owned by getEventOwner, so the folder check and the launch run in that
        // owner's context.
        postAccessEvent(new StartActivityAccessEvent(getEventOwner(), headerInfo, intentBuilder));
    }

    @Override
    protected boolean isEditorResult(RequestCode requestCode, int resultCode, Intent data) {
        boolean changesMade = false;
        if (resultCode == Activity.RESULT_OK) {
            EntityAction action = EntityAction.from(requestCode);

            if (action == EntityAction.MOVE) {
                long destinationFolderId = data.getLongExtra("destination_folder_id", -1);
                return !MailBoxFolder.isThreadEnabled(destinationFolderId);
            } else {
                changesMade = action != null;
            }
        }
        return changesMade;
    }

    /**
     * Reads the same parcelable as getThreadModel but without mapping it; the result may be null.
     */
    private MailThreadRepresentation getThreadRepresentation() {
        Bundle bundle = getIntent().getExtras();
        return bundle.getParcelable("thread_representation");
    }

    /**
     * The new-mail parameters carry only the header the reply or forward refers to.
     */
    private NewMailParameters buildNewMailParameters(HeaderInfo headerInfo) {
        NewMailParameters.Builder builder = new NewMailParameters.Builder();
        builder.setHeaderInfo(headerInfo);
        return builder.build();
    }

    @Override
    protected boolean shouldShowMailView() {
        return getMailViewFragment() != null || !getThreadMessagesFragment().getMessages().isEmpty();
    }

    @Override
    protected void updateAccountFromIntent() throws AccessibilityException {
        if (isExternalLaunch()) {
            MailThreadRepresentation threadRep = getThreadRepresentation();
            if (threadRep != null) {
                setCurrentAccountAndFolder(threadRep.getMailThread().getAccountName(), threadRep.getFolderId());
            }
        }
    }

    @Override
    public void onFolderLoadState(boolean isLoadingInProgress) {
        super.onFolderLoadState(isLoadingInProgress);
        // A load that has ended has changed the content.
        boolean contentChanged = !isLoadingInProgress;
        if (contentChanged) {
            getToolBarAnimator().setToolbarState(true, true);
            final ReplyMenuHelper replyMenuHelper = getReplyMenuHelper();
            if (replyMenuHelper != null) {
                HeaderInfo headerInfo = getSelectedHeader();
                // Without a selected header the thread is treated as not being in the outbox.
                boolean isOutbox = headerInfo != null && SpecialFolders.isOutbox(headerInfo.getFolderId());
                replyMenuHelper.onFolderLoaded(contentChanged, isOutbox);
            }
        }
        // The side panel is hidden while the thread loads and shown once it is loaded.
        setSidePanelVisible(contentChanged);
    }

    @Override
    protected boolean shouldUpdateSelection() {
        // Selection updates are suppressed while the fragment is refreshing, so a selection is not
        // applied to a list that is being reloaded.
        return super.shouldUpdateSelection() && !threadMessagesFragment.isRefreshing();
    }

    @Override
    public void onBackClick() {
        if (isExternalLaunch()) {
            onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean offerSnackbar(SnackbarParams params) {
        return getSnackbarTarget().offerSnackbar(params);
    }

    @Override
    public boolean showSnackbar(SnackbarParams params) {
        return getSnackbarTarget().showSnackbar(params);
    }

    private SnackbarUpdater getSnackbarTarget() {
        // Prefers the fragment as the snackbar target and falls back to the bottom-app-bar updater
        // created in onCreate. The fragment is looked up twice per call.
        return getThreadMessagesFragment() != null ? getThreadMessagesFragment() : threadListPresenter;
    }

    @Override
    public void showSnackbars(SnackbarParams actionSnack, SnackbarParams errorSnack) {
        getSnackbarTarget().showSnackbars(actionSnack, errorSnack);
    }

    @Override
    public void setToolbarNavigationIcon(Drawable drawable) {
        toolbar.setNavigationIcon(drawable);
    }

    @Override
    public void setToolbarTag(String tag) {
        // The toolbar view is looked up again and tagged only if it is present in the layout.
        View toolbarView = findViewById(R.id.toolbar);
        if (toolbarView != null) {
            toolbarView.setTag(tag);
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        // Returns the view found by id rather than the field set in initToolbar.
        return (CustomToolbar) findViewById(R.id.toolbar);
    }

    @Override
    public int getReplyMenuHeight() {
        // Reports 0 when no reply menu fragment is present.
        BaseReplyMenuFragment fragment = getReplyMenuFragment();
        if (fragment != null) {
            return fragment.getMenuHeight();
        }
        return 0;
    }

    @Override
    protected void onHeaderSelected(HeaderInfo info) {
        super.onHeaderSelected(info);
        if (threadMessagesFragment != null) {
            threadMessagesFragment.selectHeader(info);
        }
    }

    @Override
    protected HeaderInfo resolveHeader(HeaderInfo headerInfo) {
        return HeaderInfoFactory.fromHeader(headerInfo);
    }

    @Override
    protected BaseReplyMenuFragment createReplyMenuFragment() {
        // The fragment type follows getReplyMenuMode: a bottom line in two-panel mode and a
        // floating button otherwise.
        return getReplyMenuMode() == BaseReplyMenuFragment.Mode.BOTTOM_LINE
                ? new BottomLineReplyMenuFragment() : new FloatingReplyMenuFragment();
    }

    @Override
    protected MailsAbstractFragment getMailsFragment() {
        // Returns the field, which stays null until onCreate assigns it.
        return threadMessagesFragment;
    }

    @Override
    public void onGlobalLayout() {
        ReplyMenuHelper replyMenuHelper = getReplyMenuHelper();
        View messagesFragmentView = findViewById(R.id.thread_messages_fragment_container);
        // Attach the reply menu once the messages container has been laid out
        if (replyMenuHelper != null && messagesFragmentView != null
                && messagesFragmentView.getHeight() > 0 && messagesFragmentView.getWidth() > 0) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            replyMenuHelper.attach(messagesFragmentView);
        }
    }

    @Override
    public void onBackPressed() {
        // The reply menu gets the first chance to consume back. An external launch that has a
        // reply menu then opens the portal or the slide-stack screen, depending on configuration,
        // with CLEAR_TOP and no animation, and finishes. All other cases use the default back
        // behaviour with a fade-out.
        ReplyMenuHelper replyMenuHelper = getReplyMenuHelper();
        if (replyMenuHelper != null && replyMenuHelper.onBackPressed()) {
            return;
        }
        if (replyMenuHelper != null && isExternalLaunch()) {
            Intent intent = new Intent();
            if (getAppConfiguration().isPortalEnabled()) {
                intent.setClass(this, MailPortalActivity.class);
            } else {
                intent.setClass(this, SlideStackActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    @Override
    public ToolBarAnimator getToolBarAnimator() {
        if (layoutController == null) {
            final View chameleonView = findViewById(R.id.toolbar_layout);
            final View containerView = findViewById(R.id.fragment_root_view);
            int accelerationFromBundle = BaseSettingsActivity.getAnimationMode(this);
            layoutController = ToolBarAnimatorFactory.create(containerView, chameleonView, accelerationFromBundle);
            layoutController.addListener(new ToolBarViewListener(chameleonView));
        }
        return layoutController;
    }

    @Override
    public ToolBarAnimator.Listener getToolBarAnimatorListener() {
        // Lazily creates one listener and returns it on every later call.
        if (layoutListener == null) {
            layoutListener = new ToolbarStateListener();
        }
        return layoutListener;
    }

    @Override
    public int getToolbarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
    }

    @Override
    public View getScrollingView() {
        if (isMailViewVisible()) {
            return findContainerView();
        }
        Fragment messageFragment = getThreadMessagesFragment();
        View rootView = messageFragment == null ? null : messageFragment.getView();
        return rootView != null ? rootView.findViewById(R.id.recycler_view) : null;
    }

    @Override
    protected ViewGroup findContainerView() {
        return (ViewGroup) findViewById(R.id.message_fragment_container);
    }

    @Override
    public void onReplyAll() {
        HeaderInfo headerInfo = getCurrentHeaderInfo();
        if (headerInfo != null) {
            MailAppDependencies.analytics(getApplicationContext())
                    .messageInThreadAction(headerInfo.getMailMessageId(), "ReplyAll", headerInfo.getAccountName());
            final ActionIntentBuilder intentBuilder = new ActionIntentBuilder(getString(R.string.action_reply));
            intentBuilder.addExtra("reply_all", true);
            intentBuilder.addExtra("previous_folder", getFolderId2());
            intentBuilder.addExtra("extra_new_mail_params", buildNewMailParameters(headerInfo));
            startAccessEvent(headerInfo, intentBuilder);
        }
    }

    @Override
    protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        final ThreadMessagesFragment fragment = getThreadMessagesFragment();
        if (fragment != null) {
            fragment.onRequestResult(requestCode, resultCode, data);
        }
        super.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the first message's folder id, or -1 when the fragment is missing or the thread is
     * empty. For example, an empty thread puts -1 into previous_folder.
     */
    public long getFolderId2() {
        HeaderInfo firstHeader = getFirstMessageHeaderInfo();
        return firstHeader != null ? firstHeader.getFolderId() : -1;
    }

    @Override
    public void onForward() {
        HeaderInfo headerInfo = getCurrentHeaderInfo();
        if (headerInfo != null) {
            MailAppDependencies.analytics(getApplicationContext())
                    .messageInThreadAction(headerInfo.getMailMessageId(), "Forward", headerInfo.getAccountName());
            final ActionIntentBuilder intentBuilder = new ActionIntentBuilder(getString(R.string.action_forward));
            intentBuilder.addExtra("extra_new_mail_params", buildNewMailParameters(headerInfo));
            startAccessEvent(headerInfo, intentBuilder);
        }
    }

    @Override
    public boolean isMailViewOpened() {
        return isMailViewVisible();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreadModel threadModel = getThreadModel();
        setContentView(R.layout.thread_messages_activity);
        initToolbar();
        applyFragmentConfig();
        threadListPresenter = new BottomAppBarSnackbarUpdater(
                (ViewGroup) findViewById(R.id.thread_messages_fragment_container),
                LayoutInflater.from(this), this);
        ReplyMenuHelper replyMenuHelper = getReplyMenuHelper();
        if (replyMenuHelper != null) {
            replyMenuHelper.onCreate();
        }
        if (savedInstanceState == null) {
            threadMessagesFragment = ThreadMessagesFragment.newInstance(threadModel);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.thread_messages_fragment_container, threadMessagesFragment, "thread_messages_fragment");
            // The commit runs asynchronously, so lookups by tag may still find nothing right after
            // this call.
            transaction.commitAllowingStateLoss();
        } else {
            threadMessagesFragment = (ThreadMessagesFragment) getSupportFragmentManager()
                    .findFragmentByTag("thread_messages_fragment");
        }
        getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        postAccessEvent(new ChangeAccountAccessEvent(getEventOwner()));

        MailAppDependencies.analytics(this).threadMessagesView(isExternalLaunch());
    }

    @Override
    protected ViewGroup findReplyMenuContainer() {
        return (ViewGroup) findViewById(R.id.floating_menu_fragment);
    }

    @Override
    protected RelativeLayoutPosition findLayoutPosition() {
        final View rootView = findViewById(R.id.fragment_root_view);
        return rootView instanceof RelativeLayoutPosition ? (RelativeLayoutPosition) rootView : null;
    }

    @Override
    protected BaseReplyMenuFragment.Mode getReplyMenuMode() {
        if (isTwoPanelMode()) {
            return BaseReplyMenuFragment.Mode.BOTTOM_LINE;
        }
        return BaseReplyMenuFragment.Mode.FLOATING_ACTION_BUTTON;
    }

    protected View getRootView() {
        // The same root view is observed for layout passes and is used as the animator's
        // container.
        return findViewById(R.id.fragment_root_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getToolBarAnimator().setToolbarState(getToolBarAnimator().isToolbarShown(), false);
        restoreSelection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        postAccessEvent(new ChangeAccountAccessEvent(getEventOwner()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        getThreadMessagesFragment().unregisterAdapterObserver(messageObserver);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        getThreadMessagesFragment().registerAdapterObserver(messageObserver);
        updateToolbarState();
    }

    @Override
    public void updateToolbarState() {
        ThreadMessagesFragment fragment = getThreadMessagesFragment();
        boolean hasMessages = !fragment.getMessages().isEmpty();
        int prevStackState = fragment.isRefreshing() || fragment.isLoadingMore() ? 1 : 0;
        boolean isSidePanelVisibleDesired = hasMessages || prevStackState != 0;
        ReplyMenuHelper replyMenuHelper = getReplyMenuHelper();
        if (replyMenuHelper != null) {
            replyMenuHelper.update();
        }
        getToolBarAnimator().setToolbarState(getToolBarAnimator().isToolbarShown(), isSidePanelVisibleDesired);
    }

    @Override
    public FastReplyMode getFastReplyMode() {
        if (isTwoPanelMode()) {
            return getCarouselMode();
        }
        return getFeatureChecker().isFeatureEnabled(MetaThreadFeature.FAST_REPLY, getApplicationContext()) ?
                FastReplyMode.EDIT_ONLY :
                FastReplyMode.NONE;
    }

    /**
     * The second argument is true only when the toolbar is activated and the thread holds at least
     * one message.
     */
    public class ToolbarStateListener implements ToolBarAnimator.Listener {
        @Override
        public void onToolbarStateChanged(boolean activated, boolean animate) {
            getToolBarAnimator().setToolbarState(activated,
                    activated && !getThreadMessagesFragment().getMessages().isEmpty());
        }
    }

    // Refreshes the toolbar state when the thread becomes empty or non-empty
    private class MessageCountObserver extends RecyclerView.AdapterDataObserver {
        /**
         * Starts at 0, so the first change that brings any messages triggers an update.
         */
        private int lastMessageCount = 0;

        @Override
        public void onChanged() {
            int currentMessageCount = getThreadMessagesFragment().getMessages().size();
            boolean prevMessagesLess = lastMessageCount == 0 && currentMessageCount > 0;
            boolean prevMessagesMore = lastMessageCount > 0 && currentMessageCount == 0;
            if (prevMessagesLess || prevMessagesMore) {
                updateToolbarState();
            }
            lastMessageCount = currentMessageCount;
        }
    }
}
