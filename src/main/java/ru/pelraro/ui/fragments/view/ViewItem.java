package ru.pelraro.ui.fragments.view;

/**
 * An address as the mail views show it: the address, whether it belongs to a contact of the
 * account's address book (full), and whether letters from it are muted.
 */
public class ViewItem {
    private final String email;
    private final boolean full;
    private final boolean muted;

    public ViewItem(String email, boolean full, boolean muted) {
        this.email = email;
        this.full = full;
        this.muted = muted;
    }

    public String getEmail() {
        return email;
    }

    public boolean isFull() {
        return full;
    }

    public boolean isMuted() {
        return muted;
    }
}
