/*
 * Tests CommonDataManager against a fresh TestServer. A folder refresh fills the database, which
 * then serves folder contents, unread counts and folders. Local changes apply at once and reach
 * the server in the background. The await helper bridges the asynchronous callbacks and the main
 * looper, and the second test covers the cases with no account and with a rejected password.
 */
package ru.pelraro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.TestServer;
import stubs.server.StubServer;

/** Mail data: refresh from the stand-in, serve from the database, keep changes here and there. */
@RunWith(RobolectricTestRunner.class)
public class MailDataTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 500 times, idling the main looper and then sleeping 10 ms, about 5 s at most. A
     * final idle and assertion fail the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Finds a message by id in the server's mail.messages array and returns null when no entry has
     * that id.
     */
    private static JsonObject serverMessage(StubServer server, String id) {
        for (JsonElement e : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void refreshStoresServesCountsAndKeepsChanges() throws Exception {
        StubServer server = TestServer.fresh();
        AccountManager.get(app).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(app);
        ContentDataManager access = new ContentDataManager();
        assertEquals("anna@pelraro.ru", data.getActiveLogin());

        AtomicBoolean done = new AtomicBoolean();
        // refreshFolder hands the test a listener. The callback registered on it sets done once
        // the refresh ends.
        data.refreshFolder(access, "0", listener -> {
            listener.call(() -> done.set(true));
        });
        await(done::get);

        // After the refresh, folder 0 holds five messages, with m3 first and m4 last, and three of
        // them are unread.
        List<MailMessage> inbox = data.createFolderRequest(access, 0L, "anna@pelraro.ru").load();
        assertEquals(5, inbox.size());
        assertEquals("m3", inbox.get(0).getMailMessageId());
        assertEquals("m4", inbox.get(4).getMailMessageId());
        assertTrue(inbox.get(0).hasAttachments());
        assertEquals(3, data.getUnreadCount(access, 0L));
        assertEquals(5, data.getFolders(access).size());

        AtomicBoolean marked = new AtomicBoolean();
        data.markMessageRead(access, "m1", true, listener -> listener.call(new ru.pelraro.logic.content.MailContentManager.SimpleResultCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
                marked.set(true);
            }
        }));
        // The unread count drops from 3 to 2 at once, before the server call completes. That call
        // is awaited next.
        assertEquals(2, data.getUnreadCount(access, 0L));
        await(marked::get);
        assertTrue(serverMessage(server, "m1").get("read").getAsBoolean());

        // Deleting moves m2 into folder 500002 locally instead of removing it. The inbox shrinks
        // from 5 to 4, and the server copy is awaited until it reaches the same folder.
        data.deleteMessageById(data.findMessage("anna@pelraro.ru", "m2").getId());
        assertEquals(500002L, data.findMessage("anna@pelraro.ru", "m2").getFolderId());
        assertEquals(4, data.createFolderRequest(access, 0L, "anna@pelraro.ru").load().size());
        await(() -> serverMessage(server, "m2").get("folder").getAsLong() == 500002L);
    }

    @Test
    public void wrongPasswordLeavesKeptDataAndNoAccountRefuses() throws Exception {
        TestServer.fresh();
        CommonDataManager data = CommonDataManager.from(app);
        // With no account there is no active login, and reading counts throws
        // AccessibilityException.
        assertNull(data.getActiveLogin());
        try {
            data.getUnreadCount(new ContentDataManager(), 0L);
            throw new AssertionError("no account must refuse");
        } catch (ru.pelraro.logic.content.AccessibilityException expected) {
        }
        AccountManager.get(app).addAccountExplicitly(new Account("boris@pelraro.ru", "ru.pelraro"), "wrong", null);
        AtomicBoolean done = new AtomicBoolean();
        // With a wrong password the refresh still completes its callback, but it stores no
        // messages and leaves no auth token.
        data.refreshFolder(new ContentDataManager(), "0", listener -> listener.call(() -> done.set(true)));
        await(done::get);
        assertTrue(data.createFolderRequest(new ContentDataManager(), 0L, "boris@pelraro.ru").load().isEmpty());
        assertNull(data.getAuthToken());
    }
}
