package ru.pelraro.logic.content;

/**
 * What a screen's parts ask about its access: whether it is granted, and to check it again.
 */
public interface AccessHandler {

    boolean isAccessGranted();

    void retryChecks();
}
