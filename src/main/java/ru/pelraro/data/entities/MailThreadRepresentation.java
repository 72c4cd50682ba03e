package ru.pelraro.data.entities;

/**
 * A thread as the lists show it.
 */
public class MailThreadRepresentation {
    private MailThread mailThread;

    public MailThread getMailThread() {
        return mailThread;
    }
}
