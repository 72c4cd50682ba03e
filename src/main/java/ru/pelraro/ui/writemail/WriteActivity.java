package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.mail.R;

import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.mailbox.newmail.NewMailFragment;

/**
 * The screen that writes a letter, opened for an action: a new mail (its title is the extra
 * "extra_action"), a reply or forward (the intent's action is the action's title, with
 * "reply_all" and the answered letter in "extra_new_mail_params"), or files shared into the app.
 */
public class WriteActivity extends BaseMailActivity {

    public static final String EXTRA_ACTION = "extra_action";

    public static Intent createIntent(Context context, int actionRes) {
        return new Intent(context, WriteActivity.class).putExtra(EXTRA_ACTION, actionRes);
    }

    public static Intent createIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity);
        int action = getIntent().getIntExtra(EXTRA_ACTION, 0);
        if (action != 0) {
            setTitle(action);
        } else if (getString(R.string.action_reply).equals(getIntent().getAction())
                || getString(R.string.action_forward).equals(getIntent().getAction())) {
            setTitle(getIntent().getAction());
        } else {
            setTitle(R.string.action_new_mail);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new NewMailFragment())
                    .commitNow();
        }
    }
}
