package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

/**
 * A thumbnail in the file picker.
 */
public class ThumbnailViewModel {
}
