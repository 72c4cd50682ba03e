package ru.pelraro.logic.cmd;

/**
 * A mark put on or taken off letters: the flag, or the unread state.
 */
public enum MarkOperation {
    FLAG_SET("Flag"),
    FLAG_UNSET("Unflag"),
    UNREAD_SET("MarkUnread"),
    UNREAD_UNSET("MarkRead");

    private final String nameForLogger;

    MarkOperation(String nameForLogger) {
        this.nameForLogger = nameForLogger;
    }

    public String getNameForLogger() {
        return nameForLogger;
    }
}
