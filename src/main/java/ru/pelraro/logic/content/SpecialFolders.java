package ru.pelraro.logic.content;

/** The folders with a fixed id. */
public final class SpecialFolders {
    public static final long OUTBOX = 500003L;

    private SpecialFolders() {
    }

    /** Letters waiting to be sent: they can't be answered. */
    public static boolean isOutbox(long folderId) {
        return folderId == OUTBOX;
    }
}
