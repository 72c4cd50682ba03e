/*
 * Robolectric tests that drive the app through ScreenPlayer scripts (launch, "tap …", "back",
 * waitFor) and then check the read and compose screens' text views against the stub server's JSON
 * state. Before each test a new stub server is created and an account is added. Because letter()
 * returns the server's live message objects, a test can edit a message before launch and change
 * what the app loads, or poll one afterwards to see what the app wrote back.
 */
package ru.pelraro.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.reading.AttachmentsGalleryTest.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.readmail.ReadActivity;
import stubs.server.StubServer;

/** Reading a letter tapped in the list (shown whole and marked read) and answering it from the read screen (reply, reply all, forward). */
@RunWith(RobolectricTestRunner.class)
public class ReadAndAnswerTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Reassigned before every test, so letter() always reads the server created for the
        // running test, not one left over from an earlier test.
        server = TestServer.fresh();
        AccountManager.get(context).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    /**
     * Linear search of the server's "mail.messages" array by "id". It returns the live JsonObject,
     * so callers can read it or mutate it. An unknown id fails the test with that id as the
     * message instead of returning null.
     */
    private JsonObject letter(String id) {
        for (JsonElement m : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    /**
     * The cast is unchecked, so the id must name a TextView in that activity's layout; an absent
     * view makes findViewById return null and the call throw.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp") // the list shows the letter above the main screen's bars
    public void aLetterTappedInTheListOpensInTheReadScreenAndIsMarkedRead() throws Exception {
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("Lunch on Friday");
        player.play("tap Lunch on Friday");
        // Waiting for the body text before taking current() ensures the read screen is in front
        // and has its letter loaded; otherwise current() could still be the list.
        player.waitFor("#mail_view_body \"Hi Anna,");
        android.app.Activity read = player.current();
        assertEquals(ReadActivity.class, read.getClass());
        assertEquals("Lunch on Friday", text(read, R.id.mail_view_subject));
        assertEquals("boris@pelraro.ru", text(read, R.id.mail_view_from));
        assertEquals("To: anna@pelraro.ru", text(read, R.id.mail_view_to));
        assertTrue(text(read, R.id.mail_view_body), text(read, R.id.mail_view_body).startsWith("Hi Anna,\nshall we meet"));
        // The read flag reaches the server after the screen is shown, so it is polled with await
        // rather than asserted once.
        await(() -> letter("m1").get("read").getAsBoolean());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void replyReplyAllAndForwardFromTheReadScreenComeFilledIn() throws Exception {
        // A second recipient is added to m1 on the server before launch. Reply all then has an
        // address besides the sender and the signed-in account: the expected To is the sender
        // followed by that second address, with the account's own address dropped.
        letter("m1").addProperty("to", "anna@pelraro.ru, olga@pelraro.ru");
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("Lunch on Friday");
        player.play("tap Lunch on Friday");
        player.play("tap Reply");
        player.waitFor("#new_mail_to \"boris@pelraro.ru\"");
        assertEquals("Re: Lunch on Friday", text(player.current(), R.id.new_mail_subject));
        String body = text(player.current(), R.id.new_mail_body);
        // The reply body quotes the original under an attribution line naming the sender, with ">
        // " before each quoted line.
        assertTrue(body, body.contains("boris@pelraro.ru wrote:\n> Hi Anna,\n> shall we meet"));

        // Leaves the composer and returns to the read screen, where the Reply all button is tapped
        // next.
        player.play("back");
        player.play("tap Reply all");
        player.waitFor("#new_mail_to \"boris@pelraro.ru, olga@pelraro.ru\"");

        // Two backs: the first closes the composer, the second the read screen, returning to the
        // list so another letter can be opened.
        player.play("back");
        player.play("back");
        player.play("tap Holiday photos");
        player.play("tap Forward");
        player.waitFor("#new_mail_subject \"Fwd: Holiday photos\"");
        // Forward leaves To empty, lists the original's attachments one file name per line, and
        // ends the body with the original text.
        assertEquals("", text(player.current(), R.id.new_mail_to));
        assertEquals("lake.jpg\nboat.jpg", text(player.current(), R.id.new_mail_attachments));
        assertTrue(text(player.current(), R.id.new_mail_body).endsWith("Here are the pictures from the lake, two of them attached."));
    }
}
