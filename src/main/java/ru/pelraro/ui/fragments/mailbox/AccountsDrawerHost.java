package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The screen that shows the accounts drawer: the account picked in it, an account to add, the
 * drawer closed.
 */
public interface AccountsDrawerHost {
    void selectProfile(MailboxProfile profile);

    void addAccount();

    void hideAccountsDrawer();
}
