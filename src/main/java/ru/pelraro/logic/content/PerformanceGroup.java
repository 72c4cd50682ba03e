package ru.pelraro.logic.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The completed measurements of one kind of work (e.g. loading the mails list), newest last.
 */
public class PerformanceGroup {

    private final List<String> completed = Collections.synchronizedList(new ArrayList<>());

    public void onEventComplete(String name, long durationMillis, Map<String, Long> counters) {
        completed.add(name + " " + durationMillis + "ms " + counters);
    }

    public List<String> getCompleted() {
        synchronized (completed) {
            return new ArrayList<>(completed);
        }
    }
}
