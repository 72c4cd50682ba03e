/*
 * Lets a screen be asked whether a letter's view is open right now.
 */
package ru.pelraro.ui.fragments.mailbox;

public interface MailViewStateProvider {
    boolean isMailViewOpened();
}
