package ru.pelraro.mailbox.cmd;

import java.util.concurrent.Future;

/**
 * A unit of work on the mail data: it picks the executor it runs on and computes its result from
 * its params there.
 */
public abstract class Command<P, R> {

    private final P params;

    protected Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    protected abstract CodeExecutor selectCodeExecutor(CommandContext context);

    protected abstract R onExecute(CommandContext context);

    public Future<R> execute(CommandContext context) {
        return selectCodeExecutor(context).submit(() -> onExecute(context));
    }
}
