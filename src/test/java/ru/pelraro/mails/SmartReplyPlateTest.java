package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.my.mail.R;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.ui.fragments.adapter.MailsListDelegate;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.smartReply.SmartReplyListPlate;

/** Smart-reply bubbles under a letter come from the server; a tap with the editor closed sends the reply. */
@RunWith(RobolectricTestRunner.class)
public class SmartReplyPlateTest {

    private static void await(FrameLayout root, RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, root.getMeasuredHeight());
            Thread.sleep(10);
        }
    }

    @Test
    public void bubblesShowTheLettersRepliesAndATapSendsOne() throws Exception {
        TestServer.fresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.get(activity).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        CommonDataManager data = CommonDataManager.from(activity);
        AtomicBoolean refreshed = new AtomicBoolean();
        data.refreshFolder(new ContentDataManager(), "0", l -> l.call(() -> refreshed.set(true)));
        for (int i = 0; i < 500 && !refreshed.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        MailMessage letter = data.findMessage("anna@pelraro.ru", "m1");

        List<String> sent = new ArrayList<>();
        List<String> proxyCalls = new ArrayList<>();
        MailsListDelegate<MailMessage> delegate = new MailsListDelegate<MailMessage>() {
            @Override public void editReply(String reply, boolean openKeyboard) { proxyCalls.add("edit " + reply); }
            @Override public void sendReply(String reply) { sent.add(reply); }
        };
        FastReplyViewProxy proxy = new FastReplyViewProxy() {
            @Override public boolean isEditorOpened() { return false; }
            @Override public void insertReply(String reply) { proxyCalls.add("insert " + reply); }
            @Override public void openEditor() { proxyCalls.add("open"); }
            @Override public void onPlateBound() { proxyCalls.add("bound"); }
        };
        SmartReplyListPlate plate = new SmartReplyListPlate(activity, delegate, true, true, "m1", "t1", proxy,
                new PresenterFactory.Default(activity));
        assertTrue(plate.isForMessage(letter));

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        plate.bindMessage(letter, container, new ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate.Callback() { });
        RecyclerView list = container.findViewById(R.id.smart_reply_recycler_view);
        await(container, list);

        assertEquals(3, list.getChildCount());
        assertEquals("Sure, see you at noon", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Let's move it to Monday", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(List.of("Sorry, I can't make it"), sent);
        assertEquals(List.of("bound"), proxyCalls);
    }
}
