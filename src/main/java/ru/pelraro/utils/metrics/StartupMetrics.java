package ru.pelraro.utils.metrics;

import android.content.Context;
import android.os.Process;
import android.os.SystemClock;

import ru.pelraro.util.log.Log;

/**
 * How long the app took to start: the time from the process start to the first portal screen,
 * taken once per process.
 */
public final class StartupMetrics {
    private static final Log LOG = Log.getLog(StartupMetrics.class);
    private static final StartupMetrics INSTANCE = new StartupMetrics();

    private long portalStartMillis = -1;

    private StartupMetrics() {
    }

    public static StartupMetrics from(Context context) {
        return INSTANCE;
    }

    public synchronized void onPortalStarted() {
        if (portalStartMillis < 0) {
            portalStartMillis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            LOG.i("portal started " + portalStartMillis + " ms after the process");
        }
    }

    public synchronized long getPortalStartMillis() {
        return portalStartMillis;
    }
}
