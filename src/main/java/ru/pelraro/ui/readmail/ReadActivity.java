/*
 * Reads the letter's header from the launching intent. The viewer and reply-menu fragments are
 * added only on first creation. Replies build compose intents from that header. A HeaderInfoState,
 * saved with the instance, records whether this letter's read mark was sent, so it is sent once
 * per letter even across recreation.
 */
package ru.pelraro.ui.readmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.my.mail.R;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.HeaderInfoState;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.FloatingReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * The read screen of one letter (narrow screens): shows it, marks it read once, and answers it
 * (reply, reply all, forward open the compose screen filled from it). Back ends it with
 * RESULT_CANCELED, so the list it came from drops the selection.
 */
public class ReadActivity extends BaseMailActivity implements ReadMailListener, BaseReplyMenuFragment.Callback {
    private HeaderInfoState state;

    /**
     * The header travels as a Parcelable extra that getHeader reads back.
     */
    public static Intent createIntent(Context context, HeaderInfo header) {
        return new Intent(context, ReadActivity.class).putExtra("extra_mail_header_info", (Parcelable) header);
    }

    private HeaderInfo getHeader() {
        return getIntent().getParcelableExtra("extra_mail_header_info");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_activity);
        HeaderInfo header = getHeader();
        setTitle(header.getSubject());
        // After recreation the fragment manager restores these fragments itself, so adding them
        // again would duplicate them. commitNow makes them exist before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MailViewFragment.newInstance(header, false), "MAILVIEWFRAGMENT")
                    .add(R.id.floating_menu_fragment, new FloatingReplyMenuFragment())
                    .commitNow();
        } else {
            state = savedInstanceState.getParcelable("current_header_state");
        }
    }

    /** Opens the compose screen for the action, filled from this letter. */
    private void answer(int action, boolean replyAll) {
        HeaderInfo header = getHeader();
        // Reply and reply all pass the same action string and differ only by the reply_all flag.
        startActivity(WriteActivity.createIntent(this, getString(action)).putExtra("reply_all", replyAll)
                .putExtra("previous_folder", header.getFolderId())
                .putExtra("extra_new_mail_params", new NewMailParameters.Builder().setHeaderInfo(header).build()));
    }

    @Override
    public void onReply() {
        answer(R.string.action_reply, false);
    }

    @Override
    public void onReplyAll() {
        answer(R.string.action_reply, true);
    }

    @Override
    public void onForward() {
        answer(R.string.action_forward, false);
    }

    @Override
    public boolean isFastReplyAvailable() {
        return false;
    }

    @Override
    public int getReplyMenuHeight() {
        // Measures the floating menu container, so this reads 0 before layout.
        return findViewById(R.id.floating_menu_fragment).getHeight();
    }

    @Override
    public void onMessageIdSet(String messageId) {
        // A new state is made when there is none or the id differs. For example, with state for
        // "m1", a call with "m2" starts a fresh state whose read flag is false, so "m2" is marked.
        if (state == null || !state.getMailMessageId().equals(messageId)) {
            state = new HeaderInfoState(messageId);
        }
        // On AccessibilityException the flag stays false, so a later call for the same id tries
        // again.
        if (!state.isReadReported() && !isFinishing()) {
            try {
                getDataManager().markMessageRead(new ContentDataManager(), messageId, true, null);
                state.setReadReported(true);
            } catch (AccessibilityException e) {
                return;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state may be null if no message id was set yet.
        outState.putParcelable("current_header_state", state);
    }
}
