/*
 * Adapts a Firebase Performance Trace to TraceWrapper: counters become the trace's metrics, and
 * start and stop pass straight through, so Firebase does the timing and reporting.
 */
package ru.pelraro.util.firebase_perf;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;

/**
 * A trace kept by Firebase Performance.
 */
public class FirebaseTraceWrapper implements TraceWrapper {

    /**
     * Received already created, and this class only drives it.
     */
    private final Trace trace;

    public FirebaseTraceWrapper(Trace trace) {
        this.trace = trace;
    }

    @Override
    public void incrementCounter(@NonNull String name, long amount) {
        trace.incrementMetric(name, amount);
    }

    @Override
    public void incrementCounter(@NonNull String name) {
        trace.incrementMetric(name, 1);
    }

    @Override
    public void start() {
        trace.start();
    }

    @Override
    public void stop() {
        trace.stop();
    }
}
