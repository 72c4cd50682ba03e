package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach;

/** What a file picker attaches to (the letter being written). */
public class AttachParams {
}
