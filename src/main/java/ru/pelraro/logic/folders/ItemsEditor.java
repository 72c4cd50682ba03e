/*
 * Wraps an array of letter ids in a Selection, which binds a data manager into an Editor that
 * applies one change to every id. Selection and Editor are inner classes, so each edit uses the
 * login given to the outer ItemsEditor. Calls go forIds, then edit, then mark or moveToFolder.
 */
package ru.pelraro.logic.folders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentDataManager;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.MailDataManager;

/**
 * Changes letters of a list by their ids: marks them read or unread, moves them to a folder (to
 * the trash: deletes them). The flag marks have no place in the data yet and change nothing.
 */
public class ItemsEditor {

    private final String login;
    private final boolean selectAllAvailable;

    public ItemsEditor(String login, boolean selectAllAvailable) {
        this.login = login;
        this.selectAllAvailable = selectAllAvailable;
    }

    /** Whether "select all" may mean the whole folder, beyond the rows loaded. */
    public boolean isSelectAllAvailable() {
        return selectAllAvailable;
    }

    public Selection forIds(String[] ids) {
        // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
        // show through in the selection.
        return new Selection(Arrays.asList(ids));
    }

    public class Selection {
        private final List<String> ids;

        Selection(List<String> ids) {
            this.ids = ids;
        }

        public Editor edit(CommonDataManager dataManager) {
            return new Editor(dataManager, ids);
        }
    }

    public class Editor {
        private final CommonDataManager dataManager;
        private final List<String> ids;

        Editor(CommonDataManager dataManager, List<String> ids) {
            this.dataManager = dataManager;
            this.ids = ids;
        }

        public void mark(MarkOperation operation) throws AccessibilityException {
            // Any other operation returns at once with nothing written.
            if (operation != MarkOperation.UNREAD_SET && operation != MarkOperation.UNREAD_UNSET) {
                return;
            }
            for (String id : ids) {
                // The boolean is true only for UNREAD_UNSET, so clearing unread marks the letter
                // read and setting it marks it unread, with one call per id.
                dataManager.markMessageRead(new ContentDataManager(), id, operation == MarkOperation.UNREAD_UNSET, null);
            }
        }

        public void moveToFolder(long folderId) throws AccessibilityException {
            if (folderId == MailDataManager.TRASH_FOLDER_ID) {
                for (String id : ids) {
                    // Each id is looked up under the editor's login, and ids with no stored letter
                    // are skipped.
                    MailMessage message = dataManager.findMessage(login, id);
                    if (message != null) {
                        dataManager.deleteMessageById(message.getId());
                    }
                }
            } else {
                // Every other folder gets a single call with all ids, copied into a new list, and
                // the folder id as text in a one-item list.
                dataManager.moveMessages(new ContentDataManager(), new ArrayList<>(ids),
                        java.util.Collections.singletonList(String.valueOf(folderId)), null);
            }
        }
    }
}
