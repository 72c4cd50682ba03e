/*
 * Identifies an account by its login alone. Two profiles with the same login, or with both logins
 * null, are equal and hash alike, so they work as map keys.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;
import java.util.Objects;

/**
 * A signed-in mail account, known by its login.
 */
public class MailboxProfile implements Serializable {
    private final String login;

    public MailboxProfile(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MailboxProfile && Objects.equals(login, ((MailboxProfile) o).login);
    }

    @Override
    public int hashCode() {
        // A null login hashes to 0.
        return Objects.hashCode(login);
    }

    @Override
    public String toString() {
        return "MailboxProfile{" + login + "}";
    }
}
