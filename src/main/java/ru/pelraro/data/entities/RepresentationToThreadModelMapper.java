package ru.pelraro.data.entities;

import ru.pelraro.logic.content.MailboxContext;

/**
 * The thread model of a listed thread (its account is the thread's, else the mailbox's).
 */
public final class RepresentationToThreadModelMapper {
    private RepresentationToThreadModelMapper() {
    }

    public static ThreadModel mapToThreadModel(MailThreadRepresentation representation, MailboxContext context) {
        String account = representation.getMailThread().getAccountName();
        if (account == null && context != null) {
            account = context.getProfile() == null ? null : context.getProfile().getLogin();
        }
        return new ThreadModel(representation.getMailThread().getId(), account, representation.getFolderId(),
                representation.getSubject());
    }
}
