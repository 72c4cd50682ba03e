package ru.pelraro.logic.pushfilters;

/**
 * A push notification filter: whether new mail of an account's folder is notified.
 */
public class PushFilter {
    private final String account;
    private final long folderId;
    private final boolean enabled;

    public PushFilter(String account, long folderId, boolean enabled) {
        this.account = account;
        this.folderId = folderId;
        this.enabled = enabled;
    }

    public String getAccount() {
        return account;
    }

    public long getFolderId() {
        return folderId;
    }

    /** False while the folder is muted. */
    public boolean isEnabled() {
        return enabled;
    }
}
