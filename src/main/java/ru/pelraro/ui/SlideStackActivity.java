package ru.pelraro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.pelraro.ui.portal.MailPortalActivity;

/**
 * The main screen when the portal is off: the app has one main screen, the portal host, so this
 * opens it with the intent's flags and ends.
 */
public class SlideStackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getIntent()).setClass(this, MailPortalActivity.class));
        finish();
    }
}
