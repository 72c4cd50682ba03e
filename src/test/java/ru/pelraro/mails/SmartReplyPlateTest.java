/*
 * Launches the app through ScreenPlayer with one account on a fresh test server, waits for a
 * smart-reply text to appear on screen, then checks the bubbles under two rows of the mails list.
 * Tapping a bubble must open WriteActivity with a reply subject and the bubble's text above the
 * quoted letter. Analytics must log that the editor was opened but nothing was sent.
 */
package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.mailapp.ScreenPlayer;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.writemail.WriteActivity;

/** The main screen's list shows a letter's smart-reply bubbles under its row; a tapped bubble answers the letter with its text. */
@RunWith(RobolectricTestRunner.class)
public class SmartReplyPlateTest {

    /** The row of the list whose letter has that subject. */
    static View row(Activity activity, String subject) {
        ViewGroup list = activity.findViewById(R.id.mails_list);
        // Scans only the rows currently laid out and compares each subject's text by content; a
        // subject not among them fails the test with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.mail_subject);
            if (subject.contentEquals(text.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + subject);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void bubblesShowUnderTheLettersRowAndATapAnswersIt() throws Exception {
        TestServer.fresh();
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        player.waitFor("Let's move it to Monday");

        RecyclerView bubbles = row(player.current(), "Lunch on Friday").findViewById(R.id.smart_reply_recycler_view);
        assertEquals(3, bubbles.getChildCount());
        assertEquals("Sure, see you at noon", ((TextView) bubbles.getChildAt(0)).getText().toString());
        // The Re: Report row must still have a bubble list, just with no children, for this lookup
        // and cast to succeed.
        assertEquals(0, ((RecyclerView) row(player.current(), "Re: Report").findViewById(R.id.smart_reply_recycler_view)).getChildCount());

        player.play("tap Sorry, I can't make it");
        // The quote header ending in "wrote:" shows that the reply editor has been filled in.
        player.waitFor("wrote:");
        assertEquals(WriteActivity.class, player.current().getClass());
        assertEquals("Re: Lunch on Friday", ((TextView) player.current().findViewById(R.id.new_mail_subject)).getText().toString());
        String body = ((TextView) player.current().findViewById(R.id.new_mail_body)).getText().toString();
        // The bubble text leads the body, followed by a blank line and the sender's quoted letter.
        assertTrue(body, body.startsWith("Sorry, I can't make it\n\n") && body.contains("boris@pelraro.ru wrote:\n> Hi Anna,"));
        String events = MailAppDependencies.analytics(player.current()).getEvents().toString();
        assertTrue(events, events.contains("smartReplyAction[EditOpened") && !events.contains("smartReplyAction[Sent"));
    }
}
