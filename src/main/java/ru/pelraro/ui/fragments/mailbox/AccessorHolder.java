package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.InteractorAccessor;

/**
 * A screen that hands its interactors the accessor to the mail content.
 */
public interface AccessorHolder {
    InteractorAccessor getInteractorAccessor();
}
