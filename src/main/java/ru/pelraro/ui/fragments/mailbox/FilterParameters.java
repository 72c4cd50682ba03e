package ru.pelraro.ui.fragments.mailbox;

/**
 * The filters of a mail search.
 */
public class FilterParameters {
}
