package ru.pelraro.ui.fragments.view.toolbarconfig.massoperation;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MailBoxFolder;

/**
 * What the mass operations panel shows for a folder: edit mode or not, whether "mark all read"
 * applies (there is unread mail), whether the list is empty.
 */
public class ToolbarState {
    private final MailBoxFolder folder;
    private boolean editMode;
    private boolean markAllReadEnabled;
    private boolean listEmpty;

    ToolbarState(MailBoxFolder folder) {
        this.folder = folder;
    }

    public MailBoxFolder getFolder() {
        return folder;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setConfiguration(Configuration configuration, boolean hasNewMails) {
        this.markAllReadEnabled = hasNewMails;
    }

    public boolean isMarkAllReadEnabled() {
        return markAllReadEnabled;
    }

    public void setListEmpty(boolean listEmpty) {
        this.listEmpty = listEmpty;
    }

    public boolean isListEmpty() {
        return listEmpty;
    }
}
