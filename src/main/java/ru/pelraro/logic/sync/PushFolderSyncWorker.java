package ru.pelraro.logic.sync;

/**
 * Syncs folders after a push.
 */
public class PushFolderSyncWorker {
    public static class SyncEntry {
    }
}
