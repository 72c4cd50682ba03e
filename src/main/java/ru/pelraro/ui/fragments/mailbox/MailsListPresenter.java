package ru.pelraro.ui.fragments.mailbox;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;

/** The mails list's touches while a tutorial shows on it. */
public interface MailsListPresenter {
    RecyclerView.OnItemTouchListener createTouchListener(RecyclerView recyclerView);

    void setTutorialCallback(EditModeTutorialPresenter.EditModeTutorialListener callback);

    void onTutorialHidden();
}
