package ru.pelraro.ui.fragments.mailbox;

/**
 * The colours of the mail screens.
 */
public class MailPalette {
}
