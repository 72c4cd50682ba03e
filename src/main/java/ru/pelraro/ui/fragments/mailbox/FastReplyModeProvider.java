/*
 * Lets a screen be asked which fast reply mode it is currently in.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;

public interface FastReplyModeProvider {
    FastReplyMode getFastReplyMode();
}
