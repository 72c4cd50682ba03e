package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that writes a letter, opened for an action (new mail, reply, forward; the action's
 * title is the extra "extra_action"). Its editor comes with the writing-mail screens; here it only
 * opens under the action's title.
 */
public class WriteActivity extends AppCompatActivity {

    public static final String EXTRA_ACTION = "extra_action";

    public static Intent createIntent(Context context, int actionRes) {
        return new Intent(context, WriteActivity.class).putExtra(EXTRA_ACTION, actionRes);
    }

    /** The screen for the intent action (such as ACTION_SEND). */
    public static Intent createIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int action = getIntent().getIntExtra(EXTRA_ACTION, 0);
        if (action != 0) {
            setTitle(action);
        }
    }
}
