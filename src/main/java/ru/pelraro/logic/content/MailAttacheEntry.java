package ru.pelraro.logic.content;

/**
 * An attachment entry.
 */
public class MailAttacheEntry {
}
