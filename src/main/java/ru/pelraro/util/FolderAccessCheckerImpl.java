package ru.pelraro.util;

import android.content.Context;

/**
 * Folder access on this device: no folder of the accounts is password-protected here, so each is
 * accessible.
 */
public class FolderAccessCheckerImpl implements FolderAccessChecker {

    public FolderAccessCheckerImpl(Context context) {
    }

    @Override
    public boolean isFolderAccessible(long folderId) {
        return true;
    }
}
