package ru.pelraro.data.entities;

import java.io.Serializable;

/**
 * A conversation: the letters of one subject in an account.
 */
public class MailThread implements Serializable {
    private final String id;
    private final String accountName;

    public MailThread(String id, String accountName) {
        this.id = id;
        this.accountName = accountName;
    }

    public String getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }
}
