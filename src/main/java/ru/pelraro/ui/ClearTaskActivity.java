package ru.pelraro.ui;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mailapp.SplashScreenActivity;

/**
 * Starts the app afresh: opened in a cleared task, it hands over to the launcher screen and closes.
 */
public class ClearTaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(SplashScreenActivity.createIntent(this));
        finish();
    }
}
