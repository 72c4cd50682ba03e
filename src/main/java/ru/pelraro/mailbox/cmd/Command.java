package ru.pelraro.mailbox.cmd;

/**
 * A unit of work: runs {@link #onExecute} on the executor it selects from a {@link CommandContext}
 * and keeps the result, which the returned future hands on.
 */
public abstract class Command<P, R> {
    private final P params;
    private volatile R result;

    public Command(P params) {
        this.params = params;
    }

    public P getParams() {
        return params;
    }

    public R getResult() {
        return result;
    }

    public void setResult(R result) {
        this.result = result;
    }

    /** The executor the work runs on; by default the context's "IPC" one. */
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getExecutor("IPC");
    }

    protected abstract R onExecute(CommandContext context);

    /** Runs the work here, on the calling thread, and keeps its result. */
    public R perform(CommandContext context) {
        R r = onExecute(context);
        setResult(r);
        return r;
    }

    /** Runs the work on the selected executor; the future completes with the result. */
    public ObservableFuture<R> execute(CommandContext context) {
        FutureResult<R> future = new FutureResult<>();
        selectCodeExecutor(context).execute(() -> {
            try {
                future.complete(perform(context));
            } catch (RuntimeException e) {
                future.fail(e);
            }
        });
        return future;
    }
}
