package ru.pelraro.logic.content;

/** The account the mail data now belongs to (null login when none is signed in). */
public class AccountState {
    private final String login;

    public AccountState(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
