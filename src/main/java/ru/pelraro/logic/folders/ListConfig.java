package ru.pelraro.logic.folders;

/** How a mails list loads: whether it fetches from the server when it first shows. */
public class ListConfig {
    private final boolean refreshOnStart;

    public ListConfig(boolean refreshOnStart) {
        this.refreshOnStart = refreshOnStart;
    }

    public boolean isRefreshOnStart() {
        return refreshOnStart;
    }
}
