package ru.pelraro.logic.content;

/**
 * Whether a meta-thread is on, as the server keeps it: the meta-thread's folder and its state.
 */
public class MetaThreadEnableState {
    private final long folderId;
    private final State state;

    public MetaThreadEnableState(long folderId, State state) {
        this.folderId = folderId;
        this.state = state;
    }

    public long getFolderId() {
        return folderId;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return folderId + ":" + state;
    }

    /** Off; on (its letters grouped in the list); on and shown in the folders list only. */
    public enum State {
        DISABLED, ENABLED, FOLDERS_LIST_ONLY;

        public static State from(boolean enabled, boolean showInFoldersListOnly) {
            if (!enabled) return DISABLED;
            return showInFoldersListOnly ? FOLDERS_LIST_ONLY : ENABLED;
        }
    }
}
