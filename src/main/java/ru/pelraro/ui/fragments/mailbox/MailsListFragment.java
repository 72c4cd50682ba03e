package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.ListState;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate;

/**
 * A mails list with plates under its letters (smart replies, payments): the plates' part of the
 * list, and the callback its controller loads through.
 */
public abstract class MailsListFragment extends MailsAbstractFragment {

    /** Hears what the list's controller loaded: the letters, then the list's state. */
    public abstract static class LoadCallback<T> {
        public abstract void onLoadCompleted(ListState info);

        public abstract void onItemsLoaded(T items);
    }

    /** Told of what happens on the list's plates: the list is redrawn. */
    public class PlateListener implements MailsListPlatesDelegate.Callback {
        public void onPlateChanged() {
            invalidateList();
        }
    }
}
