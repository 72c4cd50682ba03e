/*
 * Times one run of work on the elapsed-realtime clock and counts named amounts along the way.
 * stop() hands the name, the milliseconds since start() and the counter map to the
 * PerformanceGroup, then logs them at debug level. The methods that touch the state are
 * synchronized, so counters and the start time stay consistent across threads.
 */
package ru.pelraro.util.firebase_perf;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.logic.content.PerformanceGroup;
import ru.pelraro.util.log.Log;

/**
 * A trace that, once stopped, reports its name, duration and counters as one event of its group.
 */
public class CompleteEventTrace implements TraceWrapper {

    private static final Log LOG = Log.getLog(CompleteEventTrace.class);

    private final String name;
    private final PerformanceGroup group;
    private final Map<String, Long> counters = new LinkedHashMap<>();
    /**
     * A value of -1 marks that no run is in progress.
     */
    private long startTime = -1;

    public CompleteEventTrace(String name, PerformanceGroup group) {
        this.name = name;
        this.group = group;
    }

    @Override
    public synchronized void incrementCounter(@NonNull String counter, long amount) {
        // Adds to the existing count, or stores the amount for a new name. For example, adding 2
        // and then 3 to "x" gives 5.
        counters.merge(counter, amount, Long::sum);
    }

    @Override
    public void incrementCounter(@NonNull String counter) {
        incrementCounter(counter, 1);
    }

    @Override
    public synchronized void start() {
        // Calling start() again before stop() restarts the clock.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void stop() {
        // A stop() without a running start() reports nothing.
        if (startTime < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        // Reset before reporting, so a second stop() is ignored.
        startTime = -1;
        group.onEventComplete(name, duration, counters);
        LOG.d(name + " took " + duration + " ms " + counters);
    }
}
