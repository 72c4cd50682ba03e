package com.vk.auth.verification.libverify;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vk.auth.main.LibverifyController;
import com.vk.auth.main.LibverifyListener;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ru.pelraro.mailapp.ServerUrl;

/**
 * Stand-in for libverify, the phone check service (not served): it asks the stand-in server
 * ({@code /libverify/start}) to send a code for the VK phone check {@code validationSid}, and checks the
 * code the user enters ({@code /libverify/check}); the listener hears the token or the error on the main thread.
 */
public class ServerLibverifyController implements LibverifyController {
    private final String baseUrl;
    private final String validationSid;
    private final Handler main = new Handler(Looper.getMainLooper());
    private LibverifyListener listener;
    private String phone;
    private String sessionId;

    public ServerLibverifyController(Context context, String validationSid) {
        this.baseUrl = ServerUrl.get(context);
        this.validationSid = validationSid;
    }

    @Override
    public void setListener(LibverifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(String phoneWithCode) {
        phone = phoneWithCode;
        call("/libverify/start?sid=" + Uri.encode(validationSid) + "&phone=" + Uri.encode(phone), r -> sessionId = r.get("session_id").getAsString());
    }

    @Override
    public void onResendSms() {
        if (phone != null) onStart(phone);
    }

    @Override
    public void onRequestIvrCall() {
        onResendSms();
    }

    @Override
    public boolean isValidSmsCode(String code) {
        return code != null && code.matches("\\d{4,6}");
    }

    @Override
    public void onEnterSmsCode(String code) {
        if (sessionId == null) {
            report("no_session");
            return;
        }
        call("/libverify/check?session_id=" + Uri.encode(sessionId) + "&code=" + Uri.encode(code), r -> {
            LibverifyListener l = listener;
            if (l != null) l.onCompleted(r.get("sid").getAsString(), sessionId, r.get("token").getAsString());
        });
    }

    @Override
    public void onCancel() {
        sessionId = null;
    }

    @Override
    public void onConfirmed() {
        sessionId = null;
    }

    @Override
    public void setDisableSimDataSend(Context context, boolean disable) {
    }

    private interface Answer {
        void on(JsonObject result);
    }

    private void call(String path, Answer answer) {
        new Thread(() -> {
            JsonObject r;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    r = JsonParser.parseReader(in).getAsJsonObject();
                }
            } catch (Exception e) {
                r = new JsonObject();
                r.addProperty("error_type", "network");
            }
            JsonObject result = r;
            main.post(() -> {
                if (result.has("error_type")) report(result.get("error_type").getAsString());
                else answer.on(result);
            });
        }).start();
    }

    private void report(String error) {
        LibverifyListener l = listener;
        if (l != null) l.onError(error);
    }
}
