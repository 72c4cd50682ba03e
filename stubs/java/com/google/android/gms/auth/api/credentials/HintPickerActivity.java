/*
 * onCreate presets a cancelled result and, when phone numbers were asked for, fetches them on a
 * worker thread, posting them to show on the main thread, which adds one button per number; a
 * failed fetch offers none.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.pelraro.mailapp.ServerUrl;

/**
 * Stand-in for Google Play services' hint picker (Credentials API, not served): lists the phone numbers
 * of the device's Google account, read from the stand-in server ({@code GET /google/phone_hints}); a
 * tapped number comes back as a {@link Credential}, back cancels.
 */
public class HintPickerActivity extends Activity {
    static final String EXTRA_PHONES = "phones";

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        setResult(RESULT_CANCELED);
        if (!getIntent().getBooleanExtra(EXTRA_PHONES, false)) return;
        String url = ServerUrl.get(this) + "/google/phone_hints";
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> {
            JsonArray phones = new JsonArray();
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    phones = JsonParser.parseReader(in).getAsJsonArray();
                }
            } catch (Exception ignored) {
                // no numbers to offer
            }
            JsonArray found = phones;
            main.post(() -> show(found));
        });
        worker.start();
    }

    private void show(JsonArray phones) {
        for (int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i).getAsString();
            Button b = new Button(this);
            b.setText(phone);
            b.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder(phone).build()));
                finish();
            });
            list.addView(b);
        }
    }
}
