/*
 * Contract for the screen hosting a mailbox list: interactor access, selected item count,
 * edit-mode state and refresh requests.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.ContentInteractor;
import ru.pelraro.ui.fragments.InteractorAccessor;

public interface MailboxHost extends AccessorHolder {
    InteractorAccessor getInteractorAccessor();

    ContentInteractor getContentInteractor();

    int getSelectedCount();

    void onRefreshRequested();

    boolean isEditModeActive();
}
