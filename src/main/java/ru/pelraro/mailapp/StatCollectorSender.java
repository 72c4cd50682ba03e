/*
 * Implements the stats library's EventSender with a single POST: the events are joined into one
 * JSON array, encoded as UTF-8 and written as the body. The response code alone decides the
 * result, and any IOException, from an unreachable server to a timeout, returns false.
 */
package ru.pelraro.mailapp;

import android.content.Context;

import com.vk.stat.scheme.SchemeStatJson;
import com.vk.stat.send.EventSender;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Sends the stats' stored events, as one JSON array, to the stats collector on the app's server
 * (ServerUrl). True only when the collector answers 2xx, so refused events stay stored.
 */
final class StatCollectorSender implements EventSender {
    static final String PATH = "/stat/events";

    private final Context context;

    StatCollectorSender(Context context) {
        // The application context is kept, so a sender built from a screen does not hold on to
        // that screen.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean send(ArrayList<String> data) {
        byte[] body = SchemeStatJson.INSTANCE.toJsonArray(data).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            // The address is read at each send, so a changed server setting applies from the next
            // batch.
            connection = (HttpURLConnection) new URL(ServerUrl.get(context) + PATH).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten seconds each for connecting and for reading; past either limit the IOException
            // path returns false.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // Example: 200 or 204 give true, while 304 or 500 give false.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            return false;
        } finally {
            // connection is still null when the URL or openConnection throws, hence the check.
            if (connection != null) connection.disconnect();
        }
    }
}
