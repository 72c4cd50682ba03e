package ru.pelraro.ui.fragments.mailbox;

/** Why a mails list entered edit mode. */
public enum EnablingEditModeReason {
    EDIT_PRESSED,
    LONG_TAP,
    META_THREAD_SELECT_ALL
}
