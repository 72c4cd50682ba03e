/*
 * Subclasses supply the menu resource and the id of each action; onActionItemClicked maps a tapped
 * id to an action. Each action takes ids from the fragment's mails adapter (or from an
 * EditorFactory for marks) and runs an ItemsEditor edit on the fragment's data manager through
 * edit(). On success, edit() shows a toast with the count, clears the selection and leaves edit
 * mode with CANCEL. The title goes through the activity's support action bar: the selected count
 * during edit mode, and the folder afterwards.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.impl.MailDataManager;
import ru.pelraro.logic.folders.ItemsEditor;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType;

/**
 * Edit mode of a list: its menu, the title with the count of selected items, and the actions on
 * the selected items (mark read or unread, move, delete). Each action ends edit mode and tells how
 * many items it took.
 */
public abstract class EditModeController {

    private final MailsAbstractFragment fragment;
    protected final ToolbarTheme toolbarConfiguration;

    protected EditModeController(MailsAbstractFragment fragment) {
        this.fragment = fragment;
        // Built at construction from the fragment's context, so the fragment must be attached
        // then; requireContext throws otherwise.
        this.toolbarConfiguration = new ToolbarTheme(fragment.requireContext());
    }

    protected abstract int getArchiveActionId();

    protected abstract int getDeleteActionId();

    protected abstract int getFlagActionId();

    protected abstract int getMoveActionId();

    protected abstract int getReadActionId();

    protected abstract int getSpamActionId();

    protected abstract int getUnflagActionId();

    protected abstract int getUnspamActionId();

    protected abstract int getUnreadActionId();

    protected abstract int getFlagSubActionId();

    protected abstract int getReadSubActionId();

    protected abstract int getUnflagSubActionId();

    protected abstract int getUnreadSubActionId();

    protected abstract int getMenuResId();

    protected abstract boolean isMailsEditMode();

    protected abstract EditorFactory createEditorFactory(String[] selectedIds);

    protected abstract UndoStringProvider createUndoStringProvider(int action);

    protected Context getContext() {
        // Can be null when the fragment is detached.
        return fragment.getContext();
    }

    protected MailsAbstractFragment getFragment() {
        return fragment;
    }

    protected int getSelectedCount() {
        return fragment.getMailsAdapter().getSelectedCount();
    }

    protected String getAnalyticsSource() {
        return fragment.getAnalyticsListType();
    }

    protected String getFolderForAnalytics() {
        return fragment.getAnalyticsFolderName();
    }

    protected boolean isToMyselfMetaThread() {
        // Compares the fragment's folder id with the folder id of the TO_MYSELF meta-thread type.
        return fragment.getFolderId() == MetaThreadType.TO_MYSELF.getFolderId();
    }

    // ---- menu and title ----

    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getMenuResId(), menu);
    }

    /** Runs the action of the menu item; false for an item that is not edit mode's. */
    public boolean onActionItemClicked(int id) {
        // Ids are checked in this order. If a subclass returns the same id for two actions, the
        // first match wins; for example, delete is checked before move.
        if (id == getDeleteActionId()) {
            delete();
        } else if (id == getMoveActionId()) {
            move();
        } else if (id == getArchiveActionId()) {
            archive();
        } else if (id == getSpamActionId()) {
            markSpam();
        } else if (id == getUnspamActionId()) {
            markNoSpam();
        } else if (id == getReadActionId() || id == getReadSubActionId()) {
            // Marking read means clearing the unread mark, hence UNREAD_UNSET. The factory is
            // built from the ids selected at the moment of the tap.
            markSelected(MarkOperation.UNREAD_UNSET, createEditorFactory(fragment.getMailsAdapter().getSelectedIds()));
        } else if (id == getUnreadActionId() || id == getUnreadSubActionId()) {
            markSelected(MarkOperation.UNREAD_SET, createEditorFactory(fragment.getMailsAdapter().getSelectedIds()));
        } else if (id == getFlagActionId() || id == getFlagSubActionId()) {
            markSelected(MarkOperation.FLAG_SET, createEditorFactory(fragment.getMailsAdapter().getSelectedIds()));
        } else if (id == getUnflagActionId() || id == getUnflagSubActionId()) {
            markSelected(MarkOperation.FLAG_UNSET, createEditorFactory(fragment.getMailsAdapter().getSelectedIds()));
        } else {
            // Returning false leaves the item for other menu handlers.
            return false;
        }
        return true;
    }

    /** The action bar shows how many items are selected while edit mode lasts. */
    public void onSelectionChanged(int count) {
        ActionBar ab = getActionBar();
        // Ignored outside edit mode, so a selection callback does not replace the folder title.
        if (ab != null && fragment.isInEditMode()) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            // The count picks the plural form and also fills the string's number placeholder.
            ab.setTitle(fragment.getResources().getQuantityString(R.plurals.mailslist_selected, count, count));
        }
    }

    /** Edit mode ended: the action bar shows the folder again. */
    public void onFinished() {
        ActionBar ab = getActionBar();
        MailBoxFolder folder = fragment.getCurrentFolder();
        // Without a folder, or without an action bar, the action bar keeps its edit-mode state.
        if (ab != null && folder != null) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
            fragment.applyFolderToActionBar(folder);
        }
    }

    private ActionBar getActionBar() {
        // Null when the activity is not an AppCompatActivity or the fragment is detached; callers
        // then skip the action bar.
        return fragment.getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) fragment.getActivity()).getSupportActionBar() : null;
    }

    // ---- actions ----

    protected void delete() {
        // Deleting moves the selection to trash, using the delete action id for the toast text.
        moveSelectedTo(MailDataManager.TRASH_FOLDER_ID, getDeleteActionId());
    }

    protected void moveToBin() {
        // Does the same as delete: move to trash with the delete action id.
        moveSelectedTo(MailDataManager.TRASH_FOLDER_ID, getDeleteActionId());
    }

    /** Asks for the folder (of the account's others) the selected letters go to. */
    protected void move() {
        // The callback runs later with the chosen folder id, and moveSelectedTo reads the
        // selection only then.
        fragment.showMoveDialog(folderId -> moveSelectedTo(folderId, getMoveActionId()));
    }

    /** The account's data keeps no archive or spam folder: the menu offers no such item. */
    protected void archive() {
    }

    protected void markSpam() {
    }

    protected void markNoSpam() {
    }

    void markSelected(MarkOperation operation, EditorFactory factory) {
        // Maps the operation to the action id used for the toast text; UNREAD_UNSET, and any
        // operation not listed, uses the read action id.
        int action = operation == MarkOperation.UNREAD_SET ? getUnreadActionId()
                : operation == MarkOperation.FLAG_SET ? getFlagActionId()
                : operation == MarkOperation.FLAG_UNSET ? getUnflagActionId() : getReadActionId();
        // Takes the ids from the factory, not from the adapter's current selection.
        edit(factory.getMailsIds().toArray(new String[0]), action, editor -> editor.mark(operation));
    }

    private void moveSelectedTo(long folderId, int action) {
        // The selection is read when the move runs.
        edit(fragment.getMailsAdapter().getSelectedIds(), action, editor -> editor.moveToFolder(folderId));
    }

    private interface Edit {
        /**
         * Lets the lambdas throw the checked AccessibilityException that edit() catches.
         */
        void apply(ItemsEditor.Editor editor) throws AccessibilityException;
    }

    private void edit(String[] ids, int action, Edit edit) {
        try {
            // Gets the items editor for these ids, binds it to the fragment's data manager, then
            // applies the change.
            edit.apply(fragment.getMailsController().getItemsEditor().forIds(ids).edit(fragment.getDataManager()));
        } catch (AccessibilityException e) {
            // On AccessibilityException it returns quietly: no toast, and the selection and edit
            // mode stay as they were.
            return;
        }
        // The toast count is ids.length, the number of items asked for, read from the undo string
        // provider for this action.
        Toast.makeText(fragment.requireContext(), createUndoStringProvider(action).getString(fragment.requireContext(), ids.length),
                Toast.LENGTH_SHORT).show();
        // After a successful edit, the selection is cleared and edit mode ends with CANCEL.
        fragment.getMailsAdapter().deselectAll();
        fragment.disableEditMode(DisablingEditModeReason.CANCEL);
    }
}
