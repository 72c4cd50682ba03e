package ru.pelraro.logic.content;

/** What a loaded mails list holds: whether it has loaded, has letters, has unread ones. */
public class ListState {
    private final boolean loaded;
    private final boolean hasMails;
    private final boolean hasUnread;

    public ListState(boolean loaded, boolean hasMails, boolean hasUnread) {
        this.loaded = loaded;
        this.hasMails = hasMails;
        this.hasUnread = hasUnread;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasMails() {
        return hasMails;
    }

    public boolean hasUnread() {
        return hasUnread;
    }
}
