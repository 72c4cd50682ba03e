package ru.pelraro.mailbox.cmd;

/**
 * The outcome of a command: {@link OK} with its data, or a failure ({@link ERROR} with what went
 * wrong, {@link NETWORK_ERROR} when the server could not be reached).
 */
public class CommandStatus<T> {
    private final T data;

    public CommandStatus(T data) {
        this.data = data;
    }

    public CommandStatus() {
        this(null);
    }

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + data + ")";
    }

    public static class OK<T> extends CommandStatus<T> {
        public OK(T data) {
            super(data);
        }

        public OK() {
            super();
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {
        public ERROR(T data) {
            super(data);
        }

        public ERROR() {
            super();
        }
    }

    public static class NETWORK_ERROR<T> extends CommandStatus<T> {
        public NETWORK_ERROR(T data) {
            super(data);
        }
    }
}
