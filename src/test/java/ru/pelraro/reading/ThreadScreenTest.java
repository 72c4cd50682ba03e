package ru.pelraro.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.reading.AttachmentsGalleryTest.await;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.my.mail.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.ThreadMessagesActivity;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.readmail.ReadActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import stubs.server.StubServer;

/** A thread: its letters open (read screen, or side panel on a wide screen) and are answered. */
@RunWith(RobolectricTestRunner.class)
public class ThreadScreenTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server = TestServer.fresh();
        AccountManager.get(context).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
    }

    private ActivityController<ThreadMessagesActivity> open() {
        Intent intent = new Intent(context, ThreadMessagesActivity.class).putExtra("thread_representation",
                new MailThreadRepresentation(new MailThread("t1", "anna@pelraro.ru"), 0, "Report"));
        return Robolectric.buildActivity(ThreadMessagesActivity.class, intent).setup();
    }

    /** Taps the thread's row whose subject is given, once the list shows it. */
    private static void tap(ThreadMessagesActivity thread, String subject) throws InterruptedException {
        RecyclerView list = thread.findViewById(R.id.mails_list);
        View[] row = new View[1];
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView s = list.getChildAt(c).findViewById(R.id.mail_subject);
                if (s != null && subject.contentEquals(s.getText())) row[0] = list.getChildAt(c);
            }
            return row[0] != null;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isRead(String id) {
        for (JsonElement m : server.state().getAsJsonObject("mail").getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("read").getAsBoolean();
        }
        throw new AssertionError(id);
    }

    @Test
    public void aTappedLetterOpensTheReadScreenAndReplyAllAnswersTheThread() throws Exception {
        ThreadMessagesActivity thread = open().get();
        tap(thread, "Re: Report");
        Intent read = shadowOf(thread).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("m5", ((HeaderInfo) read.getParcelableExtra("extra_mail_header_info")).getMailMessageId());
        await(() -> isRead("m5"));

        thread.findViewById(R.id.reply_menu_reply_all).performClick();
        await(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent write = shadowOf(thread).getNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(context.getString(R.string.action_reply), write.getAction());
        assertTrue(write.getBooleanExtra("reply_all", false));
        assertEquals(500000L, write.getLongExtra("previous_folder", 0));
        NewMailParameters params = (NewMailParameters) write.getSerializableExtra("extra_new_mail_params");
        assertEquals("m6", params.getHeaderInfo().getMailMessageId());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onAWideScreenTheLetterOpensBesideTheListAndStaysSelectedOnRotation() throws Exception {
        ActivityController<ThreadMessagesActivity> controller = open();
        ThreadMessagesActivity thread = controller.get();
        assertEquals(View.GONE, thread.findViewById(R.id.side_panel).getVisibility());
        tap(thread, "Re: Report");
        assertEquals(View.VISIBLE, thread.findViewById(R.id.side_panel).getVisibility());
        MailViewFragment panel = thread.getMailViewFragment();
        assertNotNull(panel);
        assertEquals("m5", panel.getHeaderInfo().getMailMessageId());
        await(() -> panel.getView() != null
                && ((TextView) panel.getView().findViewById(R.id.mail_view_body)).getText().toString().startsWith("Looks good"));

        thread.findViewById(R.id.reply_menu_forward).performClick();
        await(() -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent write = shadowOf(thread).getNextStartedActivity();
        assertEquals(context.getString(R.string.action_forward), write.getAction());
        assertEquals("m5", ((NewMailParameters) write.getSerializableExtra("extra_new_mail_params")).getHeaderInfo().getMailMessageId());

        controller.recreate();
        ThreadMessagesActivity rotated = controller.get();
        await(() -> rotated.getMailViewFragment() != null);
        assertEquals("m5", rotated.getMailViewFragment().getHeaderInfo().getMailMessageId());
    }
}
