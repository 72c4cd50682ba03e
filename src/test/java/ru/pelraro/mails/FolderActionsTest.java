/*
 * Exercises CommonDataManager's folder operations directly, without any screen. Each test seeds
 * the server, adds an account and refreshes the inbox. It then waits on a shared counter that
 * every completion callback bumps, so await(done == n) marks the n-th finished step. Local state
 * is asserted right after each call, before awaiting, and the server's JSON state afterwards, so
 * both the immediate local change and the later server change are checked. The mute test uses only
 * the push filter accessor and storage.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** Folder actions: mark all read, delete all and move (here at once, then on the server), mute and unmute. */
@RunWith(RobolectricTestRunner.class)
public class FolderActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 500 rounds, each idling the main looper so posted callbacks run and then
     * sleeping 10 ms, about five seconds in all; the final assert fails the test if the condition
     * never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts anna's messages in the given folder in the server's live JSON state. With field null
     * every one counts; otherwise only those whose boolean field equals read count. For example,
     * ("read", 0, false) counts the inbox's unread letters.
     */
    private static long onServer(StubServer server, String field, long folder, boolean read) {
        long n = 0;
        for (JsonElement e : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("account").getAsString().equals("anna@pelraro.ru") && m.get("folder").getAsLong() == folder
                    && (field == null || m.get(field).getAsBoolean() == read)) n++;
        }
        return n;
    }

    @Test
    public void markAllReadThenDeleteAllEmptiesTheFolder() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(app);
        ContentDataManager access = new ContentDataManager();
        AtomicInteger done = new AtomicInteger();
        // Refreshing folder "0" loads the inbox locally; the counter reaching 1 means it finished,
        // and the later steps rely on that data.
        data.refreshFolder(access, "0", l -> l.call(done::incrementAndGet));
        await(() -> done.get() == 1);
        MailBoxFolder inbox = data.getFolderById(access, 0L);
        // Folder 500002's total is taken before deleting so the later check can compare against
        // it.
        long inTrash = onServer(server, null, 500002L, false);

        data.markFolderRead(inbox, l -> l.call(done::incrementAndGet));
        // The unread count is checked before awaiting, so it must already be zero locally while
        // the server request may still be running.
        assertEquals(0, data.getUnreadCount(access, 0L));
        await(() -> done.get() == 2);
        assertEquals(0, onServer(server, "read", 0L, false));

        data.clearFolder(inbox, l -> l.call(done::incrementAndGet));
        // Likewise the folder's local letters must be gone at once; the server checks come after
        // the third completion.
        assertTrue(data.createFolderRequest(access, 0L, "anna@pelraro.ru").load().isEmpty());
        await(() -> done.get() == 3);
        assertEquals(0, onServer(server, null, 0L, false));
        // The five deleted letters are expected to end up in folder 500002, on top of what it held
        // before.
        assertEquals(inTrash + 5, onServer(server, null, 500002L, false));
    }

    @Test
    public void moveTakesTheLettersToTheFolderHereAndOnTheServer() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(app);
        ContentDataManager access = new ContentDataManager();
        AtomicInteger done = new AtomicInteger();
        data.refreshFolder(access, "0", l -> l.call(done::incrementAndGet));
        await(() -> done.get() == 1);
        java.util.List<ru.pelraro.data.entities.MailMessage> inbox = data.createFolderRequest(access, 0L, "anna@pelraro.ru").load();
        // The first two letters of the loaded inbox are moved, so the test needs at least two.
        java.util.List<String> ids = java.util.Arrays.asList(inbox.get(0).getMailMessageId(), inbox.get(1).getMailMessageId());
        long sent = onServer(server, null, 500000L, false);
        int sentHere = data.createFolderRequest(access, 500000L, "anna@pelraro.ru").load().size();

        // The destination folder id is passed as a string in a list; onIdsReceived checks that
        // both ids are reported as moved.
        data.moveMessages(access, ids, java.util.Collections.singletonList("500000"), l -> l.call(new MailContentManager.ArrayCallback() {
            @Override public void onCompleted() { done.incrementAndGet(); }
            @Override public void onIdsReceived(String[] moved) { assertEquals(2, moved.length); }
        }));
        // Both folders' lists and the destination's message count change locally by two before the
        // server call completes.
        assertEquals(inbox.size() - 2, data.createFolderRequest(access, 0L, "anna@pelraro.ru").load().size());
        assertEquals(sentHere + 2, data.createFolderRequest(access, 500000L, "anna@pelraro.ru").load().size());
        assertEquals(sentHere + 2, data.getFolderById(access, 500000L).getMessagesCount());
        await(() -> done.get() == 2);
        assertEquals(sent + 2, onServer(server, null, 500000L, false));
    }

    @Test
    public void aMoveTheServerRefusesReportsNoLetterMoved() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(app);
        ContentDataManager access = new ContentDataManager();
        AtomicInteger done = new AtomicInteger();
        data.refreshFolder(access, "0", l -> l.call(done::incrementAndGet));
        await(() -> done.get() == 1);
        String id = data.createFolderRequest(access, 0L, "anna@pelraro.ru").load().get(0).getMailMessageId();
        // Replacing the move route makes the server answer every move with status 500 and an empty
        // JSON body.
        server.routes().put("/mail/messages/move", (s, r) -> StubServer.Response.json(500, new JsonObject()));
        // A one-element array lets the anonymous callback store what it receives; it stays null if
        // onIdsReceived is never called.
        String[][] moved = new String[1][];
        data.moveMessages(access, java.util.Collections.singletonList(id), java.util.Collections.singletonList("500000"), l -> l.call(new MailContentManager.ArrayCallback() {
            @Override public void onCompleted() { done.incrementAndGet(); }
            @Override public void onIdsReceived(String[] ids) { moved[0] = ids; }
        }));
        await(() -> done.get() == 2);
        // A refused move must still report through onIdsReceived, with no ids at all.
        assertEquals(0, moved[0].length);
    }

    @Test
    public void muteAndUnmuteAFolderAreKept() {
        CommonDataManager data = CommonDataManager.from(app);
        FilterAccessor[] filters = new FilterAccessor[1];
        data.loadFilterAccessor(l -> l.call(new MailContentManager.FilterAccessorCallback() {
            @Override public void onError() { }
            @Override public void onSuccess(FilterAccessor accessor) { filters[0] = accessor; }
        }));
        // Idling the main looper once delivers the accessor callback, after which filters[0] is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        PushFilter inbox = filters[0].findFilter("anna@pelraro.ru", 0L);
        assertTrue(inbox.isEnabled());
        // Muting goes through the storage, yet the accessor loaded earlier reflects it, and only
        // for folder 0; folder 1 stays enabled.
        data.getPushFilterStorage().mark(inbox, false);
        assertFalse(filters[0].findFilter("anna@pelraro.ru", 0L).isEnabled());
        assertTrue(filters[0].findFilter("anna@pelraro.ru", 1L).isEnabled());
        data.getPushFilterStorage().mark(inbox, true);
        assertTrue(filters[0].findFilter("anna@pelraro.ru", 0L).isEnabled());
    }
}
