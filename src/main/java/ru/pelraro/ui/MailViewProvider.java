package ru.pelraro.ui;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;

/** A screen that may show a letter next to its list. */
public interface MailViewProvider {
    MailViewFragment getMailViewFragment();

    HeaderInfo getCurrentHeaderInfo();

    /** Nothing selected: no letter shown. */
    void showEmptyState();
}
