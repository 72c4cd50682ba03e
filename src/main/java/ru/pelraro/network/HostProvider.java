package ru.pelraro.network;

import android.content.Context;

import ru.pelraro.mailapp.ServerUrl;

/**
 * Gives a request its server address (scheme, host and port, no path).
 */
public interface HostProvider {
    String getBaseUrl();

    /**
     * The host of a {@link HostConfig}: a saved "host" preference under its key when there is one,
     * else the app's server setting ({@link ServerUrl}), which points the account host at the
     * server of this installation.
     */
    static HostProvider from(Context context, HostConfig config) {
        Context app = context.getApplicationContext();
        return () -> {
            String saved = config == null ? null
                    : app.getSharedPreferences(config.prefKey(), Context.MODE_PRIVATE).getString("host", null);
            return saved != null ? saved : ServerUrl.get(app);
        };
    }
}
