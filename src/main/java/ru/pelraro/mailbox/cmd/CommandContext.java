package ru.pelraro.mailbox.cmd;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * What commands run in: one executor for each named kind of work ("FILE_IO", "NETWORK",
 * "COMPUTATION", ...), each a single background thread made on first use.
 */
public class CommandContext {

    private static final CommandContext DEFAULT = new CommandContext();

    private final Map<String, CodeExecutor> executors = new ConcurrentHashMap<>();

    public static CommandContext getDefault() {
        return DEFAULT;
    }

    public CodeExecutor getExecutor(String name) {
        return executors.computeIfAbsent(name, key -> new ThreadExecutor(key));
    }

    private static final class ThreadExecutor implements CodeExecutor {
        private final ExecutorService service;

        ThreadExecutor(String name) {
            service = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "cmd-" + name);
                thread.setDaemon(true);
                return thread;
            });
        }

        @Override
        public <T> Future<T> submit(Callable<T> code) {
            return service.submit(code);
        }
    }
}
