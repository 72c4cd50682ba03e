package ru.pelraro.ui.fragments.mailbox;

/**
 * The mails list's host under the name the portal activity implements: the same as MailboxHost.
 */
public interface MailsFragmentHost extends MailboxHost {
}
