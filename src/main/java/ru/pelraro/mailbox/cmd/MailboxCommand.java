package ru.pelraro.mailbox.cmd;

/**
 * A command on the mailbox, as a channel hands it on: a request with its parameters, an empty
 * one (the request withdrawn) or the completion of the work.
 */
public class MailboxCommand<P, R> {
    private final P params;
    private final boolean complete;

    private MailboxCommand(P params, boolean complete) {
        this.params = params;
        this.complete = complete;
    }

    public static <P, R> MailboxCommand<P, R> of(P params) {
        return new MailboxCommand<>(params, false);
    }

    public static <P, R> MailboxCommand<P, R> empty() {
        return new MailboxCommand<>(null, false);
    }

    public static <P, R> MailboxCommand<P, R> complete() {
        return new MailboxCommand<>(null, true);
    }

    public P getParams() {
        return params;
    }

    public boolean isEmpty() {
        return params == null && !complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
