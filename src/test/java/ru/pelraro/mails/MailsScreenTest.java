/*
 * Checks that the mails list, hosted in a bare activity with no real toolbar or portal, fills from
 * the test server and lists the inbox newest first. The test first resets the server state and
 * adds one signed-in account. It then builds Host and commits a MailsFragment for folder 0 into
 * its content frame. Nothing lays the list out by itself, so a loop idles the main looper,
 * measures and lays out the RecyclerView by hand, and reads each bound row's sender and subject
 * until five rows appear or the loop gives up.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.portal.kit.delegate.PortalKitDelegate;
import ru.pelraro.toolbars.animation.ToolBarAnimator;
import ru.pelraro.ui.BottomToolbarActivity;
import ru.pelraro.ui.FadeListener;
import ru.pelraro.ui.MailsFragmentListener;
import ru.pelraro.ui.NavDrawerResolver;
import ru.pelraro.ui.PortalKitDelegateHost;
import ru.pelraro.ui.ToolBarAnimatorHost;
import ru.pelraro.ui.ToolbarContainerHost;
import ru.pelraro.ui.TutorialHost;
import ru.pelraro.ui.TutorialListenerBase;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxHost;
import ru.pelraro.ui.fragments.mailbox.MailsFragment;
import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate;
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.TutorialListener;

/** The mails list screen: the inbox shows the server's letters, newest first, with sender and subject. */
@RunWith(RobolectricTestRunner.class)
public class MailsScreenTest {

    /**
     * Activity that implements the host interfaces listed here. Apart from the toolbar delegate
     * and container, each callback does nothing and each getter returns null, false or 0, so only
     * the list itself is exercised.
     */
    public static class Host extends AppCompatActivity implements TutorialHost, NavDrawerResolver, TutorialListener,
            ToolbarContainerHost, PortalKitDelegateHost, ToolBarAnimatorHost, MailsFragmentListener,
            OnMailItemSelectedListener, MailboxHost, BottomToolbarActivity, FadeListener {
        FrameLayout toolbar;
        ToolbarDelegate toolbarDelegate;

        @Override protected void onCreate(Bundle saved) {
            // The theme is set before super.onCreate so that the activity and the fragment's
            // inflated views resolve their attributes from it.
            setTheme(R.style.Theme_Mail);
            super.onCreate(saved);
            // The toolbar container is never attached to the content view; getToolbarContainer
            // only hands it out.
            toolbar = new FrameLayout(this);
            toolbarDelegate = new ToolbarDelegate(this, new ToolbarConfiguration(0xFF2196F3, 0xFFFFFFFF, 0, 0),
                    new androidx.appcompat.widget.Toolbar(this));
            FrameLayout content = new FrameLayout(this);
            // A generated id lets this frame serve as the fragment container; the test finds it
            // again as the first child of android.R.id.content.
            content.setId(View.generateViewId());
            setContentView(content);
        }
        @Override public TutorialListenerBase getEditModeTutorialListener() { return null; }
        @Override public TutorialCallbacks.EditModeTutorialProvider getEditModeTutorialProvider() { return null; }
        @Override public void closeDrawer() { }
        @Override public void onToolbarShown() { }
        @Override public ToolbarDelegate getToolbarDelegate() { return toolbarDelegate; }
        @Override public ViewGroup getToolbarContainer() { return toolbar; }
        @Override public PortalKitDelegate getPortalKitDelegate() { return null; }
        @Override public ToolBarAnimator getToolBarAnimator() { return null; }
        @Override public boolean isListEmpty() { return false; }
        @Override public void onEditModeStarted() { }
        @Override public void onEditModeFinished() { }
        @Override public void onMessageEvent(MailViewFragment.GetMessageEvent event) { }
        @Override public void onListUpdated() { }
        @Override public boolean isInEditMode() { return false; }
        @Override public int getFirstVisiblePosition() { return 0; }
        @Override public int getSelectedCount() { return 0; }
        @Override public int getCustomViewWidth() { return 0; }
        @Override public void onMailsListResumed() { }
        @Override public void onItemSelectionChanged(int selected, int count, SelectionChangedReason reason, boolean mass) { }
        @Override public InteractorAccessor getInteractorAccessor() { return null; }
        @Override public ru.pelraro.logic.content.ContentInteractor getContentInteractor() { return null; }
        @Override public void onRefreshRequested() { }
        @Override public boolean isEditModeActive() { return false; }
        @Override public void fadeIn() { }
        @Override public void fadeOut() { }
    }

    @Test
    public void inboxShowsTheLettersNewestFirst() throws Exception {
        TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MailsFragment fragment = new MailsFragment();
        Bundle args = new Bundle();
        args.putLong("extra_folder_id", 0L);
        fragment.setArguments(args);
        // android.R.id.content has a nonzero id, so the container id taken is that of its first
        // child, the frame made in onCreate. commitNow attaches the fragment before the next line
        // looks for its list.
        host.getSupportFragmentManager().beginTransaction().add(((View) host.findViewById(android.R.id.content)).getId() == 0 ? 0 : ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0).getId(), fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.mails_list);
        List<String> rows = new ArrayList<>();
        // Polls for at most 500 rounds of about 10 ms each (roughly 5 s plus work) and stops as
        // soon as five rows are read.
        for (int i = 0; i < 500 && rows.size() < 5; i++) {
            // Idling runs the main-thread tasks queued so far, and the sleep gives background
            // loading time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // A fixed 480 by 2000 pixel box is measured and laid out by hand each round, because
            // RecyclerView creates row views only during layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            // The rows are rebuilt from scratch each round, so they reflect only the children
            // bound at the latest layout; a row missing either text view is skipped.
            rows.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView sender = row.findViewById(R.id.mail_sender);
                TextView subject = row.findViewById(R.id.mail_subject);
                if (sender != null && subject != null) rows.add(sender.getText() + " | " + subject.getText());
            }
        }
        // Each row reads as sender, a vertical bar, then subject; the fourth row is counted but
        // its text is not checked.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("olga") && rows.get(0).endsWith("Holiday photos"));
        assertTrue(rows.get(1), rows.get(1).endsWith("Re: Report"));
        assertTrue(rows.get(2), rows.get(2).contains("boris") && rows.get(2).endsWith("Lunch on Friday"));
        assertTrue(rows.get(4), rows.get(4).endsWith("Password will expire"));
    }
}
