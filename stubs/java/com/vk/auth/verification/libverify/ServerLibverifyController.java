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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import ru.pelraro.mailapp.ServerUrl;

/**
 * Stand-in for libverify, the phone check service (not served): it asks the stand-in server
 * ({@code /libverify/start}) to send a code for the VK phone check {@code validationSid}, and checks the
 * code the user enters ({@code /libverify/check}); the requests go one after another, and the listener hears
 * the token or the error on the main thread.
 */
public class ServerLibverifyController implements LibverifyController {
    private final String baseUrl;
    private final String validationSid;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** One request at a time, in order; its thread ends when idle. */
    private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private LibverifyListener listener;
    private String phone;
    private volatile String sessionId;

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
        String path = "/libverify/start?sid=" + Uri.encode(validationSid) + "&phone=" + Uri.encode(phone);
        call(() -> path, r -> sessionId = r.get("session_id").getAsString());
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
        // read when the check's turn comes, after the start's answer
        call(() -> sessionId == null ? null : "/libverify/check?session_id=" + Uri.encode(sessionId) + "&code=" + Uri.encode(code), r -> {
            String session = sessionId;
            main.post(() -> {
                LibverifyListener l = listener;
                if (l != null) l.onCompleted(r.get("sid").getAsString(), session, r.get("token").getAsString());
            });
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

    /** Runs the request on the worker and hands a good answer to {@code answer} there; an error goes to the listener. */
    private void call(Supplier<String> path, Answer answer) {
        worker.execute(() -> {
            JsonObject r;
            String p = path.get();
            try {
                if (p == null) throw new IllegalStateException("no_session");
                HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + p).openConnection();
                try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    r = JsonParser.parseReader(in).getAsJsonObject();
                }
            } catch (Exception e) {
                r = new JsonObject();
                r.addProperty("error_type", p == null ? "no_session" : "network");
            }
            if (r.has("error_type")) {
                String error = r.get("error_type").getAsString();
                main.post(() -> report(error));
            } else {
                answer.on(r);
            }
        });
    }

    private void report(String error) {
        LibverifyListener l = listener;
        if (l != null) l.onError(error);
    }
}
