/*
 * Tests that open the "Re: Report" letter (m5) from the main list and check where it appears: in a
 * ReadActivity over a ThreadMessagesActivity on a tall screen, or in the thread screen's side
 * panel on a wide landscape screen. A new stub server and a signed-in account are set up before
 * each test. isRead polls the server's JSON state. An answered letter is identified through the
 * NewMailParameters extra that the compose screen was started with.
 */
package ru.pelraro.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.reading.AttachmentsGalleryTest.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.ThreadMessagesActivity;
import ru.pelraro.ui.readmail.ReadActivity;
import stubs.server.StubServer;

/**
 * A letter of a thread tapped in the main screen's list opens in its thread's screen (over it in the
 * read screen, or beside it on a wide screen); the thread's letters are answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadScreenTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = TestServer.fresh();
        AccountManager.get(context).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    /**
     * Returns the server's read flag for the message with this id and fails the test on an unknown
     * id. Inside await it is called again on each poll, so it always sees the current value.
     */
    private boolean isRead(String id) {
        for (JsonElement m : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("read").getAsBoolean();
        }
        throw new AssertionError(id);
    }

    /** Taps the letter in the main screen's list: it opens in its thread's screen. */
    private static ScreenPlayer openFromTheList(String subject) {
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor(subject);
        player.play("tap " + subject);
        player.waitFor("#mail_view_body \"Looks good");
        return player;
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aLetterOfAThreadOpensOverItsThreadWhoseOtherLetterIsAnswered() throws Exception {
        ScreenPlayer player = openFromTheList("Re: Report");
        Activity read = player.current();
        assertEquals(ReadActivity.class, read.getClass());
        // m5 is the letter that was tapped; its read flag reaches the server asynchronously.
        await(() -> isRead("m5"));
        player.play("back");
        ThreadMessagesActivity thread = (ThreadMessagesActivity) player.current();
        // The finished read screen's result is passed to the thread screen by hand through
        // Robolectric shadows, so the thread screen's result handling actually runs. The assertion
        // then checks that this handling did not open the letter again.
        shadowOf(thread).receiveResult(read.getIntent(), shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
        assertNull("back leaves the letter", shadowOf(thread).getNextStartedActivity());

        player.play("tap Report");
        player.waitFor("#mail_view_body \"The report is ready");
        player.play("tap Reply");
        player.waitFor("#new_mail_subject \"Re: Report\"");
        // The reply is tied to the letter answered from the thread, m6 ("Report"), not to m5
        // opened first. The id is read from the extra the compose screen was started with.
        NewMailParameters params = (NewMailParameters) player.current().getIntent().getSerializableExtra("extra_new_mail_params");
        assertEquals("m6", params.getHeaderInfo().getMailMessageId());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onAWideScreenTheLetterOpensBesideItsThreadAndStaysSelectedOnRotation() throws Exception {
        ScreenPlayer player = openFromTheList("Re: Report");
        ThreadMessagesActivity thread = (ThreadMessagesActivity) player.current();
        // On this configuration the letter does not open a separate screen: the side panel is
        // visible and the thread screen's own fragment holds m5.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.side_panel).getVisibility());
        assertEquals("m5", thread.getMailViewFragment().getHeaderInfo().getMailMessageId());

        player.play("tap Forward");
        player.waitFor("#new_mail_subject \"Fwd: Re: Report\"");
        player.play("back");

        // recreate() rebuilds the activity as a configuration change would. The old instance
        // becomes stale, so the new one is taken from the player.
        thread.recreate();
        player.play("wait 100");
        ThreadMessagesActivity rotated = (ThreadMessagesActivity) player.current();
        // The rebuilt activity restores its mail fragment after creation, so it is polled before
        // its selected letter is compared.
        await(() -> rotated.getMailViewFragment() != null);
        assertEquals("m5", rotated.getMailViewFragment().getHeaderInfo().getMailMessageId());
    }
}
