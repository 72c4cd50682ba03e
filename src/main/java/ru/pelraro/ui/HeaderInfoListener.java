package ru.pelraro.ui;

/** A host the mails list's activity implements. */
public interface HeaderInfoListener {
    void onHeaderInfoChanged(ru.pelraro.logic.header.HeaderInfo headerInfo);
}
