/*
 * Hands out one shared context whose executors are created on the first request for a name and
 * then reused, so each name gets its own single daemon thread and the commands sent to that name
 * run one at a time, in order.
 */
package ru.pelraro.mailbox.cmd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's command context: one background thread for each executor name.
 */
public final class CommandContextProvider {
    private static final CommandContext DEFAULT = new CommandContext() {
        private final Map<String, ExecutorService> executors = new HashMap<>();

        // Synchronized so concurrent first requests for one name share a single executor.
        @Override
        public synchronized CodeExecutor getExecutor(String name) {
            ExecutorService service = executors.get(name);
            if (service == null) {
                service = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "cmd-" + name);
                    t.setDaemon(true);
                    return t;
                });
                executors.put(name, service);
            }
            return service::execute;
        }
    };

    private CommandContextProvider() {
    }

    public static CommandContext getDefault() {
        return DEFAULT;
    }
}
