package ru.pelraro.ui.writemail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.my.mail.R;

/**
 * The new letter that another screen shares to (ACTION_SEND): addressed to the intent's
 * EXTRA_EMAIL, shown in its "to" line.
 */
public class SharingActivity extends WriteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] to = getIntent().getStringArrayExtra(Intent.EXTRA_EMAIL);
        TextView toLine = new TextView(this);
        toLine.setId(R.id.write_to);
        toLine.setText(to == null ? "" : String.join(", ", to));
        setContentView(toLine);
    }
}
