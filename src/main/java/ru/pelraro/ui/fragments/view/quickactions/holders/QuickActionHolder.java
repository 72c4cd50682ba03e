package ru.pelraro.ui.fragments.view.quickactions.holders;

/** A mails list row with quick actions (swiped to show them): its letter's id and position. */
public interface QuickActionHolder {
    String getMailId();

    int getHolderPosition();
}
