/*
 * Gives the app one object for its calls on Android's AccountManager. Each method passes its
 * arguments unchanged to the AccountManager given at construction and returns that call's result
 * as it is.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * The app's view of Android's AccountManager: the calls the code makes on it, passed through.
 */
public class AccountManagerWrapper {
    /**
     * The system service that every call goes to, fixed for the wrapper's lifetime.
     */
    private final AccountManager manager;

    public AccountManagerWrapper(AccountManager manager) {
        this.manager = manager;
    }

    public Account[] getAccounts() {
        return manager.getAccounts();
    }

    public Account[] getAccountsByType(String type) {
        return manager.getAccountsByType(type);
    }

    public String getUserData(Account account, String key) {
        return manager.getUserData(account, key);
    }

    public void setUserData(Account account, String key, String value) {
        manager.setUserData(account, key, value);
    }

    /**
     * Returns false when the account cannot be added, for example when it is kept already.
     * BaseAuthActivity then sets the password itself.
     */
    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        return manager.addAccountExplicitly(account, password, userData);
    }

    public void setPassword(Account account, String password) {
        manager.setPassword(account, password);
    }

    public void setAuthToken(Account account, String authTokenType, String authToken) {
        manager.setAuthToken(account, authTokenType, authToken);
    }

    public void invalidateAuthToken(String accountType, String authToken) {
        manager.invalidateAuthToken(accountType, authToken);
    }

    /**
     * Reads the cached token without asking an authenticator, so it returns null when none is
     * stored. LoginChecker takes null to mean the account is not signed in.
     */
    public String peekAuthToken(Account account, String authTokenType) {
        return manager.peekAuthToken(account, authTokenType);
    }
}
