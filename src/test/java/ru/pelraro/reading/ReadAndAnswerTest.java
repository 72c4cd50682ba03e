package ru.pelraro.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.pelraro.reading.AttachmentsGalleryTest.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.readmail.ReadActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import stubs.server.StubServer;

/** Reading a letter tapped in the list (shown whole and marked read) and answering it (reply, reply all, forward). */
@RunWith(RobolectricTestRunner.class)
public class ReadAndAnswerTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = TestServer.fresh();
        AccountManager.get(context).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    private JsonObject letter(String id) {
        for (JsonElement m : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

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
        player.waitFor("#mail_view_body \"Hi Anna,");
        android.app.Activity read = player.current();
        assertEquals(ReadActivity.class, read.getClass());
        assertEquals("Lunch on Friday", text(read, R.id.mail_view_subject));
        assertEquals("boris@pelraro.ru", text(read, R.id.mail_view_from));
        assertEquals("To: anna@pelraro.ru", text(read, R.id.mail_view_to));
        assertTrue(text(read, R.id.mail_view_body), text(read, R.id.mail_view_body).startsWith("Hi Anna,\nshall we meet"));
        await(() -> letter("m1").get("read").getAsBoolean());
    }

    private WriteActivity answer(String action, boolean replyAll, HeaderInfo header) {
        Intent intent = WriteActivity.createIntent(context, context.getString(action.equals("forward") ? R.string.action_forward : R.string.action_reply))
                .putExtra("reply_all", replyAll)
                .putExtra("extra_new_mail_params", new NewMailParameters.Builder().setHeaderInfo(header).build());
        return Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
    }

    @Test
    public void replyReplyAllAndForwardComeFilledIn() throws Exception {
        letter("m1").addProperty("to", "anna@pelraro.ru, olga@pelraro.ru");
        HeaderInfo lunch = new HeaderInfo("m1", "anna@pelraro.ru", 0, "boris@pelraro.ru", "Lunch on Friday");

        WriteActivity reply = answer("reply", false, lunch);
        await(() -> !text(reply, R.id.new_mail_to).isEmpty());
        assertEquals("boris@pelraro.ru", text(reply, R.id.new_mail_to));
        assertEquals("Re: Lunch on Friday", text(reply, R.id.new_mail_subject));
        assertTrue(text(reply, R.id.new_mail_body), text(reply, R.id.new_mail_body).contains("boris@pelraro.ru wrote:\n> Hi Anna,\n> shall we meet"));

        WriteActivity replyAll = answer("reply", true, lunch);
        await(() -> !text(replyAll, R.id.new_mail_to).isEmpty());
        assertEquals("boris@pelraro.ru, olga@pelraro.ru", text(replyAll, R.id.new_mail_to));

        WriteActivity forward = answer("forward", false,
                new HeaderInfo("m3", "anna@pelraro.ru", 0, "olga@pelraro.ru", "Holiday photos"));
        await(() -> !text(forward, R.id.new_mail_subject).isEmpty());
        assertEquals("Fwd: Holiday photos", text(forward, R.id.new_mail_subject));
        assertEquals("", text(forward, R.id.new_mail_to));
        assertEquals("lake.jpg\nboat.jpg", text(forward, R.id.new_mail_attachments));
        assertTrue(text(forward, R.id.new_mail_body).endsWith("Here are the pictures from the lake, two of them attached."));
    }
}
