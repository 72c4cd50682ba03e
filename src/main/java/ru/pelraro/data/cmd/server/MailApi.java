package ru.pelraro.data.cmd.server;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ru.pelraro.mailapp.ServerUrl;

/**
 * The requests to the mail server (its address is the server_url setting): sign-in, folders,
 * letters and their changes, contacts. Each call blocks; run it off the main thread.
 */
public class MailApi {
    /** The server refused the token or the password. */
    public static class UnauthorizedException extends IOException {
        public UnauthorizedException(String message) {
            super(message);
        }
    }

    private final Context context;

    public MailApi(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Signs in; answers the session token. */
    public String auth(String login, String password) throws IOException {
        return call("POST", "/mail/auth", null, "login", login, "password", password).get("token").getAsString();
    }

    public JsonObject folders(String token) throws IOException {
        return call("GET", "/mail/folders", token);
    }

    /** Opens a folder that has a password of its own for the session; a wrong password is refused (403). */
    public void loginFolder(String token, long folderId, String password) throws IOException {
        call("POST", "/mail/folders/login", token, "folder", String.valueOf(folderId), "password", password);
    }

    public JsonObject messages(String token, long folderId) throws IOException {
        return call("GET", "/mail/messages", token, "folder", String.valueOf(folderId));
    }

    public void markRead(String token, String messageId, boolean read) throws IOException {
        call("POST", "/mail/messages/read", token, "id", messageId, "read", read ? "1" : "0");
    }

    public void delete(String token, String messageId) throws IOException {
        call("POST", "/mail/messages/delete", token, "id", messageId);
    }

    public void move(String token, String messageId, long folderId) throws IOException {
        call("POST", "/mail/messages/move", token, "id", messageId, "folder", String.valueOf(folderId));
    }

    public JsonObject smartReplies(String token, String messageId) throws IOException {
        return call("GET", "/mail/smart_replies", token, "id", messageId);
    }

    public JsonObject contacts(String token) throws IOException {
        return call("GET", "/mail/contacts", token);
    }

    /** When the users of the given addresses were last seen, as far as the server knows. */
    public JsonObject lastSeen(String token, java.util.List<String> emails) throws IOException {
        return call("GET", "/contacts/lastseen", token, "emails", String.join(",", emails));
    }

    /** How the mail views show the address: {items: [{email, full, muted}]}. */
    public JsonObject contactViews(String token, String email) throws IOException {
        return call("GET", "/contacts/views", token, "email", email);
    }

    /** Mutes or unmutes the letters from the address. */
    public JsonObject muteContact(String token, String email, boolean muted) throws IOException {
        return call("POST", "/contacts/mute", token, "email", email, "muted", muted ? "1" : "0");
    }

    /** Which of the senders the account's filters already cover: {existing: [...]}. */
    public JsonObject checkFilters(String token, java.util.List<String> emails) throws IOException {
        return call("GET", "/contacts/filters/check", token, "emails", String.join(",", emails));
    }

    /** Keeps a filter of the account for letters from the senders. */
    public JsonObject addFilter(String token, java.util.List<String> from) throws IOException {
        return call("POST", "/contacts/filters", token, "from", String.join(",", from));
    }

    /** The account's smart sort states, a JSON array of {folder, state}; answers the kept settings. */
    public JsonObject threadStates(String token, String states) throws IOException {
        return call("POST", "/settings/threads", token, "states", states);
    }

    /** The account's threads filter (letters grouped into threads or not). */
    public JsonObject accountFilter(String token, boolean threads) throws IOException {
        return call("POST", "/settings/filter", token, "threads", threads ? "1" : "0");
    }

    /** The account's portal mode. */
    public JsonObject portalMode(String token, boolean enabled) throws IOException {
        return call("POST", "/settings/portal", token, "enabled", enabled ? "1" : "0");
    }

    /** The whole letter: addresses, subject, date, body and attachments. */
    public JsonObject message(String token, String messageId) throws IOException {
        return call("GET", "/reading/message", token, "id", messageId);
    }

    /** An attachment's file: name, type and the data in base64. */
    public JsonObject attach(String token, String messageId, String attachId) throws IOException {
        return call("GET", "/reading/attach", token, "id", messageId, "attach", attachId);
    }

    /** A thread: its subject and its whole letters, oldest first. */
    public JsonObject thread(String token, String threadId) throws IOException {
        return call("GET", "/reading/thread", token, "id", threadId);
    }

    /** The server answered that what was asked for is not there (a letter deleted meanwhile). */
    public static class NotFoundException extends IOException {
        public NotFoundException(String message) {
            super(message);
        }
    }

    private JsonObject call(String method, String path, String token, String... params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (token != null) append(query, "token", token);
        for (int i = 0; i + 1 < params.length; i += 2) append(query, params[i], params[i + 1]);
        String base = ServerUrl.get(context);
        boolean post = "POST".equals(method);
        URL url = new URL(base + path + (post || query.length() == 0 ? "" : "?" + query));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (status == 401) throw new UnauthorizedException(text);
            if (status == 404) throw new NotFoundException(text);
            if (status >= 400) throw new IOException("mail server answered " + status + ": " + text);
            return JsonParser.parseString(text).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    private static void append(StringBuilder query, String key, String value) {
        if (query.length() > 0) query.append('&');
        query.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
