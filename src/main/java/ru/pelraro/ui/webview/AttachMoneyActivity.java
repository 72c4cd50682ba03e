package ru.pelraro.ui.webview;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

/**
 * The money transfer page of a letter ("account_login", "money_result"): the payments service is
 * not part of this app, so the page tells that transfers are not available and ends cancelled.
 */
public class AttachMoneyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.reading_money_unavailable);
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
