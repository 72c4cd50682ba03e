package ru.pelraro.auth;

import android.content.Context;

import ru.pelraro.util.log.Log;

/** The login screen's analytics events, written through the log. */
public final class AuthAnalytics {
    private static final Log LOG = Log.getLog(AuthAnalytics.class);

    private AuthAnalytics() {
    }

    public static AuthAnalytics from(Context context) {
        return new AuthAnalytics();
    }

    public void loginView(String from) {
        LOG.i("event loginView[" + from + "]");
    }
}
