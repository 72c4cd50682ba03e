package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.content.Context;

/**
 * The mail accounts in Android's AccountManager, under the account type "ru.pelraro".
 */
public class Authenticator {
    public static final String ACCOUNT_TYPE = "ru.pelraro";

    public static AccountManagerWrapper getAccountManager(Context context) {
        return new AccountManagerWrapper(AccountManager.get(context));
    }
}
