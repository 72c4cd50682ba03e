package ru.pelraro.ui.fragments.mailbox;

/** Why a mails list left edit mode. */
public enum DisablingEditModeReason {
    CANCEL,
    META_THREAD_MARK_ALL_READ,
    META_THREAD_UNSELECT_ALL,
    META_THREAD_DELETE_ALL
}
