package ru.pelraro.data.entities;

/**
 * The content of a letter.
 */
public class MailMessageContent {
}
