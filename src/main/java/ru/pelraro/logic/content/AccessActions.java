package ru.pelraro.logic.content;

/** What runs once an access chain has passed its checks. */
public final class AccessActions {
    private AccessActions() {
    }

    public interface Action {
        void run() throws AccessibilityException;
    }
}
