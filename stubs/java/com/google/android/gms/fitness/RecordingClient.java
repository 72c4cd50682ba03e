/* Stand-in for Google Fit's Recording API (not served by Maven Central): keeps the subscribed data types. */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecordingClient {
    static final Set<String> SUBSCRIBED = ConcurrentHashMap.newKeySet();

    public Task<Void> subscribe(DataType type) {
        return Task.call(() -> {
            SUBSCRIBED.add(type.getName());
            return null;
        });
    }
}
