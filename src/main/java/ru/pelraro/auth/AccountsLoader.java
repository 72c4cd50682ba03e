/*
 * Lists the device's accounts of the app's own account type through the AccountManager wrapper.
 */
package ru.pelraro.auth;

import android.accounts.Account;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** The mail accounts signed in on this device. */
public class AccountsLoader {
    private final Context context;

    public AccountsLoader(Context context) {
        this.context = context;
    }

    /**
     * The list is fixed in size and backed by the returned array. It is empty when no account of
     * this type exists.
     */
    public List<Account> loadAccounts() {
        return Arrays.asList(Authenticator.getAccountManager(context).getAccountsByType(Authenticator.ACCOUNT_TYPE));
    }
}
