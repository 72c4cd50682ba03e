/*
 * Runs the real main screen through ScreenPlayer against a freshly seeded server and checks the
 * mails list's work. This covers folder contents, filtering, refresh, empty state, the
 * mass-operations panel, edit mode, swipes, tutorials and the all-apps promo. open() or showList()
 * must run first, because they fill the shared host, fragment and list fields that rows() and the
 * other helpers use. State changes are checked by polling, on screen through rows() and on the
 * server through onServer(), since server calls finish later.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.AllAppsPromoActivity;
import ru.pelraro.ui.fragments.mailbox.MailsFragment;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadPreferencesImpl;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType;
import ru.pelraro.ui.fragments.tutorial.TutorialManager;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;
import ru.pelraro.ui.portal.MailPortalActivity;
import stubs.server.StubServer;

/** The mails list's jobs on the main screen, reached from the start with an account. */
@RunWith(RobolectricTestRunner.class)
public class MailsListJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); onServer() reads its live JSON state.
     */
    private StubServer server;
    private MailPortalActivity host;
    private MailsFragment fragment;
    private RecyclerView list;

    private void open() throws Exception {
        server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        showList();
    }

    /** Starts the app (again) and takes its main screen's list. */
    private void showList() {
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("#mail_subject \"Holiday photos\"");
        host = (MailPortalActivity) player.current();
        // The list fragment is found by type; if none is present the field keeps its earlier
        // value.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MailsFragment) fragment = (MailsFragment) f;
        }
        list = host.findViewById(R.id.mails_list);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The shown rows once there are that many, laid out. */
    private List<View> rows(int count) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        // Each poll measures and lays out the list in a fixed 480 by 2000 frame, so the
        // RecyclerView attaches its children without a real window. It succeeds only when both the
        // attached rows and the adapter's item count equal count, so rows(0) waits for an empty
        // list.
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            rows.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                rows.add(list.getChildAt(c));
            }
            return rows.size() == count && fragment.getMailsAdapter().getItemCount() == count;
        });
        return rows;
    }

    private boolean unreadMark(int position) {
        // Assumes the full five-row inbox; after a letter is removed, use the two-argument form,
        // as the swipe test does with 4.
        return unreadMark(5, position);
    }

    private boolean unreadMark(int count, int position) {
        // The InterruptedException is rethrown unchecked so this helper can be called inside
        // BooleanSupplier lambdas passed to await.
        try {
            return rows(count).get(position).findViewById(R.id.mail_unread_mark).getVisibility() == View.VISIBLE;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts anna's letters in the folder on the server: all of them, or with unreadOnly only
     * those whose read flag is false.
     */
    private long onServer(long folder, boolean unreadOnly) {
        long n = 0;
        for (JsonElement e : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("account").getAsString().equals("anna@pelraro.ru") && m.get("folder").getAsLong() == folder
                    && (!unreadOnly || !m.get("read").getAsBoolean())) n++;
        }
        return n;
    }

    private String title() {
        CharSequence t = host.getSupportActionBar().getTitle();
        // A missing action bar title reads as an empty string.
        return t == null ? "" : t.toString();
    }

    @Test
    public void folderShowsSnippetsAndUnreadMarksFiltersRefreshesAndShowsItsEmptyState() throws Exception {
        open();
        List<View> rows = rows(5);
        assertEquals("Here are the pictures from the lake", text(rows.get(0), R.id.mail_snippet));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.mail_unread_mark).getVisibility());
        assertEquals("Your order has shipped", text(rows.get(3), R.id.mail_subject));
        // Row 3 is a read letter, so its mark must be hidden.
        assertTrue(rows.get(3).findViewById(R.id.mail_unread_mark).getVisibility() != View.VISIBLE);

        Spinner spinner = host.getSupportActionBar().getCustomView().findViewById(R.id.spinner);
        int unread = 0;
        while (!spinner.getAdapter().getItem(unread).toString().contains("UNREAD")) unread++;
        // The selection listener is called directly, as a user's pick would call it; three unread
        // rows remain, each showing its mark.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, unread, unread);
        rows = rows(3);
        for (View row : rows) assertEquals(View.VISIBLE, row.findViewById(R.id.mail_unread_mark).getVisibility());
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        rows(5);

        // The new letter is added to the server's state while holding that object's monitor.
        synchronized (server.state()) {
            JsonObject mail = new JsonObject();
            mail.addProperty("id", "m99");
            mail.addProperty("account", "anna@pelraro.ru");
            mail.addProperty("folder", 0);
            mail.addProperty("from", "vera@pelraro.ru");
            mail.addProperty("to", "anna@pelraro.ru");
            mail.addProperty("subject", "Fresh news");
            mail.addProperty("snippet", "Just arrived");
            mail.addProperty("body", "Just arrived.");
            mail.addProperty("date", 1717600000000L);
            mail.addProperty("read", false);
            server.state().getAsJsonObject("mail").getAsJsonArray("messages").add(mail);
        }
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read by
        // reflection and fired as a pull-to-refresh would fire it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getSwipeRefreshLayout())).onRefresh();
        // After the refresh the list has six rows with the new letter first.
        assertEquals("Fresh news", text(rows(6).get(0), R.id.mail_subject));

        // Switching the current folder to 500001 is expected to empty the list and show the empty
        // view.
        CommonDataManager.from(app).setCurrentFolderId(500001L);
        rows(0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.mails_empty).getVisibility());
    }

    @Test
    public void aSettingOfTheShownAccountReloadsItsListThoughItsLoginHasAnUnderscore() throws Exception {
        server = TestServer.fresh();
        synchronized (server.state()) {
            // Every "anna@" in the whole state is rewritten to "anna_p@" by string replacement.
            // The parsed copy's entries are then put back onto the same state object the server
            // already holds.
            JsonObject renamed = JsonParser.parseString(server.state().toString().replace("anna@", "anna_p@")).getAsJsonObject();
            renamed.entrySet().forEach(e -> server.state().add(e.getKey(), e.getValue()));
        }
        AccountManager.get(app).addAccountExplicitly(new Account("anna_p@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        showList();
        rows(5);
        synchronized (server.state()) {
            JsonObject mail = new JsonObject();
            mail.addProperty("id", "m99");
            mail.addProperty("account", "anna_p@pelraro.ru");
            mail.addProperty("folder", 0);
            mail.addProperty("subject", "Fresh news");
            mail.addProperty("date", 1717600000000L);
            mail.addProperty("read", false);
            server.state().getAsJsonObject("mail").getAsJsonArray("messages").add(mail);
        }
        // No refresh is triggered; changing this per-account setting is what must reload the list
        // so the sixth letter shows.
        new MetaThreadPreferencesImpl(app).setShowInFoldersOnly(MetaThreadType.MAILINGS, "anna_p@pelraro.ru", true);
        assertEquals("Fresh news", text(rows(6).get(0), R.id.mail_subject));
    }

    @Test
    public void panelMarksAllReadSelectsAllDeletesAllAndMutes() throws Exception {
        open();
        rows(5);
        View panel = host.getToolbarContainer().findViewById(R.id.mailslist_mass_operations);
        TextView folder = host.getSupportActionBar().getCustomView().findViewById(android.R.id.text1);
        Rect shown = new Rect();
        // The folder name in the action bar must be fully visible in height and drawn in the
        // toolbar's configured text color.
        assertTrue(folder.getGlobalVisibleRect(shown) && shown.height() == folder.getHeight());
        assertEquals(host.getToolbarConfiguration().getTextColor(), folder.getCurrentTextColor());
        for (int id : new int[]{R.id.mailslist_mark_all_read, R.id.mailslist_select_all, R.id.mailslist_delete_all,
                R.id.mailslist_mute, R.id.mailslist_unmute, R.id.mailslist_edit}) {
            TextView button = panel.findViewById(id);
            // Each button is scrolled into view first, then must be visible over its whole width
            // and fit on one line.
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            assertTrue(button.getGlobalVisibleRect(shown) && shown.width() == button.getWidth());
            assertEquals(1, button.getLineCount());
        }
        panel.findViewById(R.id.mailslist_mark_all_read).performClick();
        // Marking all read is awaited first on the server, then in the first three rows' marks.
        await(() -> onServer(0L, true) == 0);
        await(() -> !unreadMark(0) && !unreadMark(1) && !unreadMark(2));

        // Select all enters edit mode with every row counted in the title; a second click leaves
        // it.
        panel.findViewById(R.id.mailslist_select_all).performClick();
        assertTrue(fragment.isInEditMode());
        assertEquals("5 selected", title());
        panel.findViewById(R.id.mailslist_select_all).performClick();
        assertFalse(fragment.isInEditMode());

        long inTrash = onServer(500002L, false);
        panel.findViewById(R.id.mailslist_delete_all).performClick();
        // Delete all empties the list at once; the server's folder empties later and folder 500002
        // gains the five letters.
        rows(0);
        await(() -> onServer(0L, false) == 0);
        assertEquals(inTrash + 5, onServer(500002L, false));

        // Mute and unmute switch the fragment's push filter off and on.
        panel.findViewById(R.id.mailslist_mute).performClick();
        assertFalse(fragment.getPushFilter().isEnabled());
        panel.findViewById(R.id.mailslist_unmute).performClick();
        assertTrue(fragment.getPushFilter().isEnabled());
    }

    @Test
    public void editModeMarksMovesAndDeletesTheSelectedLettersAndTheTitleCounts() throws Exception {
        open();
        List<View> rows = rows(5);
        // A long click starts edit mode with one letter selected; plain clicks then add letters,
        // and the title follows the count.
        rows.get(0).performLongClick();
        assertTrue(fragment.isInEditMode());
        assertEquals("1 selected", title());
        rows(5).get(1).performClick();
        assertEquals("2 selected", title());
        // Marking read also ends edit mode and reports the count in a toast.
        shadowOf(host).clickMenuItem(R.id.toolbar_action_read);
        assertFalse(fragment.isInEditMode());
        assertEquals("2 letters marked read", ShadowToast.getTextOfLatestToast());
        await(() -> !unreadMark(0) && !unreadMark(1));

        // Long-clicking row 1 selects only that row, so marking unread brings back just its mark.
        rows(5).get(1).performLongClick();
        shadowOf(host).clickMenuItem(R.id.toolbar_action_unread);
        await(() -> unreadMark(1));

        long sent = onServer(500000L, false);
        rows = rows(5);
        rows.get(2).performLongClick();
        shadowOf(host).clickMenuItem(R.id.toolbar_action_move);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = dialog.getListView();
        int pick = 0;
        while (!folders.getAdapter().getItem(pick).toString().equals("Sent")) pick++;
        folders.performItemClick(null, pick, pick);
        // The moved letter leaves the list, leaving four rows, and the server's folder 500000
        // count grows by one.
        rows = rows(4);
        await(() -> onServer(500000L, false) == sent + 1);

        rows.get(0).performLongClick();
        // The first and last of the four rows are deleted, so 5 - 1 moved - 2 deleted leaves two
        // letters, both here and on the server.
        rows(4).get(3).performClick();
        assertEquals("2 selected", title());
        shadowOf(host).clickMenuItem(R.id.toolbar_action_delete);
        assertEquals("2 letters deleted", ShadowToast.getTextOfLatestToast());
        rows(2);
        await(() -> onServer(0L, false) == 2);
    }

    @Test
    public void backAndCancelEndEditModeOnTheListAndClearTheSelection() throws Exception {
        open();
        rows(5).get(0).performLongClick();
        rows(5).get(1).performClick();
        assertEquals("2 selected", title());
        // Back in edit mode only ends edit mode and leaves the activity running; the next long
        // click shows "1 selected", so the earlier two were cleared.
        host.onBackPressed();
        assertFalse(host.isFinishing());
        assertFalse(fragment.isInEditMode());
        rows(5).get(2).performLongClick();
        assertEquals("1 selected", title());

        rows(5).get(3).performClick();
        // The panel's cancel button must do the same: row 3's selection is dropped and a new long
        // click counts one.
        host.getToolbarContainer().findViewById(R.id.mailslist_cancel_edit).performClick();
        assertFalse(fragment.isInEditMode());
        rows(5).get(4).performLongClick();
        assertEquals("1 selected", title());
    }

    @Test
    public void swipeDeletesOrMarksOneLetterAndPassesTheQuickActionsTutorial() throws Exception {
        open();
        List<View> rows = rows(5);
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found on the
        // list.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) list.getItemDecorationAt(i);
        }
        // Its private callback is read by reflection so swipes can be delivered through onSwiped
        // without touch events.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field.get(helper);
        long inTrash = onServer(500002L, false);
        // Swiping the first row left removes it at once and later adds one letter to folder
        // 500002; it also records the quick-actions tutorial as passed.
        swipe.onSwiped(list.getChildViewHolder(rows.get(0)), ItemTouchHelper.LEFT);
        assertEquals("Re: Report", text(rows(4).get(0), R.id.mail_subject));
        await(() -> onServer(500002L, false) == inTrash + 1);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefs_key_quick_actions_tutorial_passed", false));

        // Swiping right on the new first row clears its unread mark; the list now has four rows,
        // hence unreadMark(4, 0).
        swipe.onSwiped(list.getChildViewHolder(rows(4).get(0)), ItemTouchHelper.RIGHT);
        await(() -> !unreadMark(4, 0));
    }

    /**
     * Rows are cast to QuickActionView, so this expects each row of the five-row list to be one.
     */
    private QuickActionView row(int position) {
        try {
            return (QuickActionView) rows(5).get(position);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private boolean pulsarOnFirstRow() {
        return row(0).hasPulsar();
    }

    @Test
    public void quickActionsAndEditModeTutorialsShowOnceAndAreRemembered() throws Exception {
        open();
        // On the first launch the first row shows a pulsar and the second row the tutorial, and
        // the manager then reports the tutorial no longer needed.
        await(() -> pulsarOnFirstRow() && row(1).hasTutorial());
        assertFalse(TutorialManager.from(app).isQuickActionsTutorialNeeded());
        // After a relaunch the pulsar stays but the tutorial is not shown again.
        showList();
        await(this::pulsarOnFirstRow);
        assertFalse(row(1).hasTutorial());

        // Entering edit mode should end the tutorials, so the looper is advanced in 50 ms steps,
        // up to 50 of them, until canShowTutorial turns false.
        rows(5).get(1).performLongClick();
        for (int i = 0; i < 50 && TutorialManager.from(app).canShowTutorial(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(TutorialManager.from(app).canShowTutorial());
        assertFalse(pulsarOnFirstRow());

        // A further relaunch, with 500 ms of looper time for any delayed pulsar, must still show
        // none.
        showList();
        rows(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(pulsarOnFirstRow());
    }

    @Test
    public void allAppsPromoShowsThatThereIsNothingToShow() throws Exception {
        TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        // Slot 42 and the title reach the activity as intent extras; the list is expected to stay
        // empty with its empty view shown.
        Intent intent = new Intent(app, AllAppsPromoActivity.class).putExtra("extra_slot", 42).putExtra("extra_title", "All apps");
        AllAppsPromoActivity activity = Robolectric.buildActivity(AllAppsPromoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = activity.findViewById(R.id.listView);
        assertEquals(0, apps.getAdapter().getCount());
        assertEquals(View.VISIBLE, apps.getEmptyView().getVisibility());
        assertEquals("All apps", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
