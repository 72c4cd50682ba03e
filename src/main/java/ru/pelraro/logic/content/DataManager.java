package ru.pelraro.logic.content;

/**
 * The mail data as the portal's screens see it.
 */
public interface DataManager {

    MailboxContext getMailboxContext();

    String getActiveLogin();

    interface AccountsChangeListener {
        void onAccountsChanged();
    }
}
