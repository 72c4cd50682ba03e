/*
 * Chooses the plural text of an undo message from the toolbar action id given at construction,
 * then fills it with the number of letters.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import com.my.mail.R;

/**
 * What a mails list's edit mode action did: letters deleted, moved, marked read or unread.
 */
public class MailsUndoStringProvider implements UndoStringProvider {

    private final int action;

    public MailsUndoStringProvider(int action) {
        this.action = action;
    }

    @Override
    public String getString(Context context, int count) {
        int res;
        if (action == R.id.toolbar_action_delete) {
            res = R.plurals.mailslist_undo_deleted;
        } else if (action == R.id.toolbar_action_move) {
            res = R.plurals.mailslist_undo_moved;
        } else if (action == R.id.toolbar_action_unread) {
            res = R.plurals.mailslist_undo_unread;
        } else {
            res = R.plurals.mailslist_undo_read;
        }
        // The count goes in twice: once to pick the plural form, once as the number in the text.
        return context.getResources().getQuantityString(res, count, count);
    }
}
