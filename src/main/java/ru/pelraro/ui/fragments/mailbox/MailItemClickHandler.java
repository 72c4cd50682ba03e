/*
 * Routes the mails list's taps to its fragment. A plain tap on a message row first marks an unread
 * letter read through the data manager, then asks the host activity to open it if that activity
 * listens for mail events. A long tap puts the list into edit mode if needed and flips the tapped
 * row's selection in the adapter.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.header.HeaderInfoFactory;
import ru.pelraro.ui.MailsFragmentListener;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;

/**
 * Taps on the mails list's rows: a tap opens the letter (the host is asked for it) and marks it
 * read; a long tap starts edit mode with the row selected.
 */
public class MailItemClickHandler implements BaseMailMessagesAdapter.ItemListener {

    private final MailsAbstractFragment fragment;

    public MailItemClickHandler(MailsAbstractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(MailListItem<?> item, int position) {
        // Rows that are not messages are ignored, and so are taps after the fragment left its
        // activity, because getDataManager needs the fragment's context.
        if (!(item instanceof MailMessage) || !fragment.isAdded()) {
            return;
        }
        MailMessage mail = (MailMessage) item;
        if (mail.isUnread()) {
            try {
                fragment.getDataManager().markMessageRead(new ContentDataManager(), mail.getMailMessageId(), true, null);
            } catch (AccessibilityException e) {
                // If the data cannot be reached while marking, the letter is not opened either.
                return;
            }
        }
        // A host that does not listen for mail events opens nothing, although an unread letter has
        // already been marked read.
        if (fragment.getActivity() instanceof MailsFragmentListener) {
            ((MailsFragmentListener) fragment.getActivity())
                    .onMessageEvent(new MailViewFragment.GetMessageEvent(fragment, HeaderInfoFactory.fromMessage(mail), false));
        }
    }

    @Override
    public void onItemLongClick(MailListItem<?> item, int position) {
        // The guard stops a long tap from starting edit mode a second time. Either way, the row's
        // selection is flipped.
        if (!fragment.isInEditMode()) {
            fragment.enableEditMode(EnablingEditModeReason.LONG_TAP);
        }
        fragment.getMailsAdapter().toggleSelection(position);
    }
}
