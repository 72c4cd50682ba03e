package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

/**
 * The mail accounts in Android's AccountManager, under the account type "ru.pelraro"; VK Connect
 * profiles under "ru.pelraro.vk".
 */
public class Authenticator {
    public static final String ACCOUNT_TYPE = "ru.pelraro";
    public static final String VK_ACCOUNT_TYPE = "ru.pelraro.vk";

    public static AccountManagerWrapper getAccountManager(Context context) {
        return new AccountManagerWrapper(AccountManager.get(context));
    }

    /** The intent that opens the app's login screen. */
    public static Intent getLoginActivityIntent(String packageName) {
        return LoginActivity.buildLoginIntent(null, packageName);
    }

    /** The external sign-in kinds a login can be handed to. */
    public enum Type {
        OAUTH, OUTLOOK_OAUTH, YAHOO_OAUTH, YANDEX_OAUTH
    }

    /** The account types this app signs in. */
    public enum ValidAccountTypes {
        MAIL_RU(ACCOUNT_TYPE);

        private final String value;

        ValidAccountTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Hands a strategy's finished result on (to the screen or the caller that asked for a token). */
    public interface Visitor {
        void onResult(android.os.Bundle result);
    }
}
