package ru.pelraro.ui.readmail;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BaseAccessEvent;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.FeatureChecker;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.NoOpCallHandler;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.HeaderInfoState;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxBaseFragment;

/**
 * Base of the screens that open letters: the read state of the letter (its reading reported once,
 * kept across recreation), the read screen for a letter that has no panel here, the access events
 * of the screen (run by a headless owner fragment while the screen is resumed), and the mails
 * list's host part (a letter tapped in the list is opened).
 */
public abstract class ReadAnalyticsActivity extends BaseMailActivity {
    private static final String EVENT_OWNER_TAG = "read_event_owner";

    private HeaderInfoState headerInfoState;
    private HeaderInfo pendingHeader;
    private FeatureChecker featureChecker;

    /** Owns the screen's access events (a fragment resumed with the screen). */
    public static class EventOwnerFragment extends MailboxBaseFragment {
    }

    /** Takes the account and folder from the launching intent, where the screen says so. */
    protected static class ChangeAccountAccessEvent extends FragmentAccessEvent<MailboxBaseFragment, NoOpCallHandler> {
        private static final long serialVersionUID = 1L;

        public ChangeAccountAccessEvent(MailboxBaseFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentDataManager dataManager) throws AccessibilityException {
            Fragment owner = getOwnerOrThrow();
            if (owner.getActivity() instanceof ReadAnalyticsActivity) {
                ((ReadAnalyticsActivity) owner.getActivity()).updateAccountFromIntent();
            }
            onEventComplete();
        }

        @Override
        protected NoOpCallHandler getCallHandler(MailboxBaseFragment owner) {
            return new NoOpCallHandler();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            headerInfoState = savedInstanceState.getParcelable("header_info_state");
        }
        if (getSupportFragmentManager().findFragmentByTag(EVENT_OWNER_TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(new EventOwnerFragment(), EVENT_OWNER_TAG).commitNow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("header_info_state", headerInfoState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        onRestoreState();
    }

    public void onRestoreState() {
    }

    protected abstract HeaderInfo getSelectedHeader();

    public abstract ToolBarAnimator getToolBarAnimator();

    public abstract void onGetMessage(MailViewFragment.GetMessageEvent event);

    protected void initToolbar() {
    }

    /** The toolbar is on screen (its tutorial may show). */
    public void onToolbarShown() {
    }

    /** Results of editors go to handleEditorResult, the others to handleActivityResult. */
    @Override
    protected void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        if (EntityAction.from(requestCode) != null) {
            handleEditorResult(requestCode, resultCode, data);
        } else {
            handleActivityResult(requestCode, resultCode, data);
        }
    }

    protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
    }

    public void handleEditorResult(RequestCode requestCode, int resultCode, Intent data) {
    }

    public void onFolderSelected(MailBoxFolder folder) {
        getDataManager().setCurrentFolder(folder);
    }

    public HeaderInfoState getHeaderInfoState() {
        return headerInfoState;
    }

    public void setHeaderInfoState(HeaderInfoState headerInfoState) {
        this.headerInfoState = headerInfoState;
    }

    /** The letter shown is read: it is marked read here and on the server. */
    protected void reportRead() {
        HeaderInfo header = getSelectedHeader();
        if (header != null && header.getMailMessageId() != null) {
            try {
                getDataManager().markMessageRead(new ContentDataManager(), header.getMailMessageId(), true, null);
            } catch (AccessibilityException e) {
                // no account: nothing to mark
            }
        }
    }

    /** The letter goes to the read screen; true when its read state is this letter's (kept). */
    protected boolean openReadMailForHeader(HeaderInfo header, HeaderInfoState state) {
        pendingHeader = header;
        return state != null && header != null && state.getMailMessageId().equals(header.getMailMessageId());
    }

    protected boolean openReadMailForEvent(MailViewFragment.GetMessageEvent event, HeaderInfoState state) {
        return openReadMailForHeader(event.getHeaderInfo(), state);
    }

    protected void startReadMailActivity() {
        if (pendingHeader != null) {
            startForResult(ReadActivity.createIntent(this, pendingHeader), RequestCode.READ_MAIL);
            pendingHeader = null;
        }
    }

    protected void onMailSelectionChanged() {
        invalidateOptionsMenu();
    }

    public FeatureChecker getFeatureChecker() {
        if (featureChecker == null) {
            featureChecker = new FeatureChecker(this);
        }
        return featureChecker;
    }

    /** A wide screen shows the letter in a panel next to the list. */
    protected boolean isTwoPanelMode() {
        return findViewById(R.id.message_fragment_container) != null;
    }

    protected boolean isMailViewVisible() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MAILVIEWFRAGMENT");
        return fragment != null && fragment.isVisible();
    }

    protected MailboxBaseFragment getEventOwner() {
        return (MailboxBaseFragment) getSupportFragmentManager().findFragmentByTag(EVENT_OWNER_TAG);
    }

    protected void postAccessEvent(BaseAccessEvent<?, ?> event) {
        getEventOwner().getAccessProcessor().process(event);
    }

    /** Opened from outside the app (a notification or a link), not from its own screens. */
    protected boolean isExternalLaunch() {
        return getIntent().getBooleanExtra("external_launch", false);
    }

    protected void updateAccountFromIntent() throws AccessibilityException {
    }

    protected void setCurrentAccountAndFolder(String account, long folderId) {
        getDataManager().selectAccount(account);
        getDataManager().setCurrentFolderId(folderId);
    }

    protected Configuration getAppConfiguration() {
        return ConfigurationRepository.from(this).getConfiguration();
    }

    // ---- the mails list's host ----

    public boolean isListEmpty() {
        return false;
    }

    public void onEditModeStarted() {
    }

    public void onEditModeFinished() {
    }

    public void onMessageEvent(MailViewFragment.GetMessageEvent event) {
        onGetMessage(event);
    }

    public void onListUpdated() {
    }

    public boolean isInEditMode() {
        return false;
    }

    public int getFirstVisiblePosition() {
        return 0;
    }

    public int getSelectedCount() {
        return 0;
    }

    public int getCustomViewWidth() {
        return 0;
    }

    public void onMailsListResumed() {
    }
}
