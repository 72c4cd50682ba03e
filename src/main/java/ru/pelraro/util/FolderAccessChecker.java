package ru.pelraro.util;

/**
 * Whether a folder's letters may be shown.
 */
public interface FolderAccessChecker {
    boolean isFolderAccessible(long folderId);
}
