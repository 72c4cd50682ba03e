package ru.pelraro.util;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Folder access on this device: a folder with a password of its own is accessible once it was
 * opened with its password in this session; any other folder always is.
 */
public class FolderAccessCheckerImpl implements FolderAccessChecker {
    private final CommonDataManager dataManager;

    public FolderAccessCheckerImpl(Context context) {
        dataManager = CommonDataManager.from(context);
    }

    @Override
    public boolean isFolderAccessible(long folderId) {
        MailBoxFolder folder = dataManager.getFolderById(null, folderId);
        return folder == null || !folder.isAccessRestricted() || dataManager.isFolderOpened(folderId);
    }
}
