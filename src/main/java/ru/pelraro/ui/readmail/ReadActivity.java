package ru.pelraro.ui.readmail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.my.mail.R;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.HeaderInfoState;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/**
 * The read screen of one letter (narrow screens): shows it and marks it read once. Ends with
 * RESULT_OK, the letter in "current_header" and its read state in "current_header_state".
 */
public class ReadActivity extends BaseMailActivity implements ReadMailListener {
    private HeaderInfoState state;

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
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MailViewFragment.newInstance(header, false), "MAILVIEWFRAGMENT")
                    .commitNow();
        } else {
            state = savedInstanceState.getParcelable("current_header_state");
        }
        setResult(RESULT_OK, new Intent().putExtra("current_header", (Parcelable) header).putExtra("current_header_state", state));
    }

    @Override
    public void onMessageIdSet(String messageId) {
        if (state == null || !state.getMailMessageId().equals(messageId)) {
            state = new HeaderInfoState(messageId);
        }
        if (!state.isReadReported() && !isFinishing()) {
            try {
                getDataManager().markMessageRead(new ContentDataManager(), messageId, true, null);
                state.setReadReported(true);
            } catch (AccessibilityException e) {
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("current_header", (Parcelable) getHeader()).putExtra("current_header_state", state));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("current_header_state", state);
    }
}
