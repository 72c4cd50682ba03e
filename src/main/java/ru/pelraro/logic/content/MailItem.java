package ru.pelraro.logic.content;

/**
 * A letter of a list, with the folder it sits in and whether it is a newsletter.
 */
public interface MailItem<T> extends MailThreadItem<T> {
    boolean isNewsletter();
}
