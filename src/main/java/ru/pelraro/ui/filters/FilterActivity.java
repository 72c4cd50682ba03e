/*
 * Builds a plain screen in code: a line naming the senders from the intent and a Save button. Save
 * disables itself and sends the account and senders to the data manager's addFilter. The screen
 * closes on any result, and an error re-enables the button so Save can be tapped again.
 */
package ru.pelraro.ui.filters;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.util.Arrays;

import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Makes a mail filter of the account (extra "account_name") for letters from the senders (extra
 * "from_emails"): shows them, and Save keeps the filter on the server, then closes.
 */
public class FilterActivity extends AppCompatActivity {
    public static final String EXTRA_TITLE = "filter_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means no title was given, since it is not a valid resource id; the screen then keeps
        // its default title.
        int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        if (title != 0) setTitle(title);
        String account = getIntent().getStringExtra("account_name");
        // May be null; it then shows as an empty sender line and is sent as an empty list.
        String[] from = getIntent().getStringArrayExtra("from_emails");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView senders = new TextView(this);
        senders.setId(R.id.filter_senders);
        senders.setText(getString(R.string.filter_from, from == null ? "" : String.join(", ", from)));
        Button save = new Button(this);
        save.setId(R.id.filter_save);
        save.setText(R.string.filter_save);
        save.setOnClickListener(v -> {
            // Disabled while the request is pending, so repeated taps send no second filter.
            save.setEnabled(false);
            CommonDataManager.from(this).addFilter(account, Arrays.asList(from == null ? new String[0] : from), new MailContentManager.BooleanListener() {
                @Override
                public void onResult(boolean value) {
                    finish();
                }

                @Override
                public void onError() {
                    save.setEnabled(true);
                }
            });
        });
        root.addView(senders);
        root.addView(save);
        setContentView(root);
    }
}
