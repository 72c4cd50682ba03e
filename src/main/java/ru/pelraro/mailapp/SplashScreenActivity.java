package ru.pelraro.mailapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;
import com.vk.log.L;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.portal.MailPortalActivity;

/**
 * The launcher: shows the splash and hands on to the screen that fits the account state.
 */
public class SplashScreenActivity extends AppCompatActivity {

    static final String EXTRA_LOGOUT_LOGIN = "extra_logout_login";

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** After a logout: the task starts anew from the splash, which routes on from there. */
    public static void startAfterLogout(Activity activity, String login) {
        activity.startActivity(createIntent(activity).putExtra(EXTRA_LOGOUT_LOGIN, login));
        activity.finish();
    }

    /**
     * The routing's account check: with a mail account signed in the splash hands on to the main
     * screen (MailPortalActivity), without one to the login screen.
     */
    static boolean hasAccount(Context context) {
        return CommonDataManager.from(context).hasLoggedInAccounts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        L.d("splash started, logged out:", String.valueOf(getIntent().getStringExtra(EXTRA_LOGOUT_LOGIN)));
        if (!hasAccount(this)) {
            startActivity(Authenticator.getLoginActivityIntent(getPackageName()));
        } else {
            startActivity(new Intent(this, MailPortalActivity.class));
        }
        finish();
    }
}
