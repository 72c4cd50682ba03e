package ru.pelraro.logic.content;

/**
 * The state of the content.
 */
public class ContentState {
}
