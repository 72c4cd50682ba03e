/*
 * Immutable value naming the folder whose new-mail notifications are cleared, built through
 * Builder.
 */
package ru.pelraro.util.push;

/** Which shown new-mail notifications to clear: those of a folder. */
public class ClearNotificationParams {
    private final long folderId;

    private ClearNotificationParams(long folderId) {
        this.folderId = folderId;
    }

    public long getFolderId() {
        return folderId;
    }

    public static class Builder {
        /**
         * If never set, the id stays 0, and build() passes that on.
         */
        private long folderId;

        public Builder setFolderId(long folderId) {
            this.folderId = folderId;
            return this;
        }

        public ClearNotificationParams build() {
            return new ClearNotificationParams(folderId);
        }
    }
}
