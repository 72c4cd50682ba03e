package stubs.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import ru.pelraro.mailapp.ServerUrl;

/**
 * Stand-in for the sign-in page of an outside OAuth service (OK, MailRu, Sber ID; none can be had
 * here), shared by their SDK stand-ins: the user enters the service account's login and password and
 * allows the app; the stand-in server checks them ({@code POST /external_oauth/authorize}) and gives an
 * authorization code for the app's client id and redirect (bound to the PKCE challenge when one is
 * given), which comes back in the result's "code". A refused login shows the server's error; back
 * cancels.
 */
public class ExternalSignInActivity extends Activity {
    public static final String EXTRA_SERVICE = "service";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_REDIRECT_URI = "redirect_uri";
    public static final String EXTRA_CODE_CHALLENGE = "code_challenge";
    public static final String RESULT_CODE = "code";
    public static final String RESULT_ERROR = "error";

    /** The intent that opens this page for a service's app. */
    public static Intent intent(Context context, String service, String clientId, String redirectUri, String codeChallenge) {
        return new Intent(context, ExternalSignInActivity.class).putExtra(EXTRA_SERVICE, service).putExtra(EXTRA_CLIENT_ID, clientId)
                .putExtra(EXTRA_REDIRECT_URI, redirectUri).putExtra(EXTRA_CODE_CHALLENGE, codeChallenge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_ERROR, "canceled"));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in to " + getIntent().getStringExtra(EXTRA_SERVICE));
        EditText login = new EditText(this);
        login.setHint("Login");
        EditText password = new EditText(this);
        password.setHint("Password");
        TextView error = new TextView(this);
        Button allow = new Button(this);
        allow.setText("Allow");
        allow.setOnClickListener(v -> {
            Map<String, String> form = new LinkedHashMap<>();
            for (String k : new String[]{EXTRA_SERVICE, EXTRA_CLIENT_ID, EXTRA_REDIRECT_URI, EXTRA_CODE_CHALLENGE}) {
                String value = getIntent().getStringExtra(k);
                if (value != null) form.put(k, value);
            }
            form.put("login", login.getText().toString());
            form.put("password", password.getText().toString());
            post(this, "/external_oauth/authorize", form, answer -> {
                if (answer.has("code")) {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_CODE, answer.get("code").getAsString()));
                    finish();
                } else {
                    error.setText(answer.has("error_description") ? answer.get("error_description").getAsString() : "Could not sign in");
                }
            });
        });
        page.addView(title);
        page.addView(login);
        page.addView(password);
        page.addView(error);
        page.addView(allow);
        setContentView(page);
    }

    /** Posts the form to the stand-in server off the main thread; the JSON answer comes back on it. */
    public static void post(Context context, String path, Map<String, String> form, Consumer<JsonObject> onAnswer) {
        String url = ServerUrl.get(context) + path;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JsonObject answer;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                }
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    answer = JsonParser.parseReader(in).getAsJsonObject();
                }
            } catch (Exception e) {
                answer = new JsonObject();
                answer.addProperty("error", "network");
                answer.addProperty("error_description", "Could not connect");
            }
            JsonObject result = answer;
            main.post(() -> onAnswer.accept(result));
        }).start();
    }
}
