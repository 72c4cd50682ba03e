package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType;

/**
 * What a folder is: a smart sort meta-thread folder, or a folder whose list can be filtered.
 */
public final class FolderUtils {

    private FolderUtils() {
    }

    /** True for the folders of the smart sort meta-threads. */
    public static boolean isMetaFolder(long folderId) {
        for (MetaThreadType type : MetaThreadType.values()) {
            if (type.getFolderId() == folderId) {
                return true;
            }
        }
        return false;
    }

    /** The filter spinner is offered for every folder that is not a meta-thread. */
    public static boolean supportFilter(MailBoxFolder folder) {
        return folder != null && !isMetaFolder(folder.getId());
    }
}
