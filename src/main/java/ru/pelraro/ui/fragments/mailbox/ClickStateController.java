package ru.pelraro.ui.fragments.mailbox;

/**
 * Sets which views of a list row take clicks.
 */
public abstract class ClickStateController {
    protected final ClickStateHost host;

    public ClickStateController(ClickStateHost host) {
        this.host = host;
    }

    public abstract void apply();
}
