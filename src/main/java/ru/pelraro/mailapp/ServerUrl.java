package ru.pelraro.mailapp;

import android.content.Context;

import com.my.mail.R;

/**
 * The base address of the app's servers, a setting: the resource server_url, or the system property
 * mail.server.url where it is set. Read at each request, so a change takes effect at once.
 */
public final class ServerUrl {
    private ServerUrl() {
    }

    public static String get(Context context) {
        return System.getProperty("mail.server.url", context.getString(R.string.server_url));
    }
}
