package ru.pelraro.ui.fragments.mailbox.fastreply;

/** How a letter is answered quickly: not at all, from the suggestions carousel, or in an editor. */
public enum FastReplyMode {
    NONE, CAROUSEL_ONLY, EDIT_ONLY
}
