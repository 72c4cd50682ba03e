package ru.pelraro.logic.content;

/**
 * A screen whose access to the mailbox is checked.
 */
public interface AccessHost {

    AccessHandler getAccessHandler();

    boolean hasAccess();

    void retryAccessChecks();

    void requestPinAccess();
}
