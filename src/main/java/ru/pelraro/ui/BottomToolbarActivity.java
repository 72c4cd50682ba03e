package ru.pelraro.ui;

/** A host the mails list's activity implements. */
public interface BottomToolbarActivity {
    // marks the activity that hosts the mails list's bottom toolbar (the non-portal layout)
}
