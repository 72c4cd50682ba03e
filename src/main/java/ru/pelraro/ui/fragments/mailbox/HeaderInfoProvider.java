package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.header.HeaderInfo;

/** Gives the letter the screen is about. */
public interface HeaderInfoProvider {
    HeaderInfo getHeaderInfo2();
}
