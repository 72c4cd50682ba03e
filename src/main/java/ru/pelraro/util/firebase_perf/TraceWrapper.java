package ru.pelraro.util.firebase_perf;

import androidx.annotation.NonNull;

/**
 * A performance trace: started and stopped around a piece of work, with named counters.
 */
public interface TraceWrapper {

    void incrementCounter(@NonNull String name, long amount);

    void incrementCounter(@NonNull String name);

    void start();

    void stop();
}
