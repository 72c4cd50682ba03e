package ru.pelraro.ui.fragments.mailbox.fastreply;

/**
 * A request for smart replies.
 */
public class SmartReplyRequest {
}
