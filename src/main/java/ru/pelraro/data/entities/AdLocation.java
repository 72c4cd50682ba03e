package ru.pelraro.data.entities;

/** Where an ad would be shown: the list of a folder. */
public class AdLocation {
    private final long folderId;

    private AdLocation(long folderId) {
        this.folderId = folderId;
    }

    public static AdLocation forFolder(long folderId) {
        return new AdLocation(folderId);
    }

    public long getFolderId() {
        return folderId;
    }
}
