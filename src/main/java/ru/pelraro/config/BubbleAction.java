package ru.pelraro.config;

/**
 * What a tap on a smart-reply bubble does while the editor is closed.
 */
public enum BubbleAction {
    APPEND,
    OPEN_EDIT,
    SEND
}
