package ru.pelraro.logic.content;

/**
 * The access under which a screen reaches the mail content; handed to the data manager's
 * operations that need it.
 */
public class ContentDataManager {
}
