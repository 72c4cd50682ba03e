package ru.pelraro.ui.fragments.mailbox.filter;

import com.my.mail.R;

/**
 * The filters of the mails list's spinner: all letters, only the unread, only those with files.
 */
public enum FilterType {
    ALL(R.string.mailslist_filter_all),
    UNREAD(R.string.mailslist_filter_unread),
    WITH_ATTACHMENTS(R.string.mailslist_filter_attachments);

    private final int titleRes;

    FilterType(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
