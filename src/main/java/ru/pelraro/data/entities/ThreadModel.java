/*
 * The thread that a thread screen opens, reduced to plain fields so it can be passed as
 * Serializable. RepresentationToThreadModelMapper builds it from a listed thread and fills a
 * missing account from the mailbox context.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;

/**
 * The thread a thread screen shows: its id, account, folder and subject.
 */
public class ThreadModel implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String threadId;
    private final String account;
    private final long folderId;
    private final String subject;

    public ThreadModel(String threadId, String account, long folderId, String subject) {
        this.threadId = threadId;
        this.account = account;
        this.folderId = folderId;
        this.subject = subject;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getAccount() {
        return account;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getSubject() {
        return subject;
    }
}
