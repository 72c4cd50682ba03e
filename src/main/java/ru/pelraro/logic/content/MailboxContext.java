package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * What the mail screens look at: the account (null when none is signed in) and its folder.
 */
public class MailboxContext {
    private final MailboxProfile profile;
    private final long folderId;

    public MailboxContext(MailboxProfile profile, long folderId) {
        this.profile = profile;
        this.folderId = folderId;
    }

    public MailboxProfile getProfile() {
        return profile;
    }

    public long getFolderId() {
        return folderId;
    }
}
