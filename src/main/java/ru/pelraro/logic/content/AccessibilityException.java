package ru.pelraro.logic.content;

/**
 * The mail content can't be reached now (the app is locked, or no account is signed in).
 */
public class AccessibilityException extends Exception {
    public AccessibilityException(String message) {
        super(message);
    }
}
