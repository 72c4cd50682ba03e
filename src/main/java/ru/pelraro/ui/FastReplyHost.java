package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyViewProxy;

/** A screen that answers letters quickly from their reply menu. */
public interface FastReplyHost {
    FastReplyViewProxy createFastReplyDelegate();

    FastReplyMode getFastReplyMode();
}
