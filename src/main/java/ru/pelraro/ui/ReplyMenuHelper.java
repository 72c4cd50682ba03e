package ru.pelraro.ui;

import android.view.View;

/** Keeps a screen's reply menu (reply, reply all, forward) in step with the letter shown. */
public interface ReplyMenuHelper {
    void refresh();

    void reset();

    void update();

    void onCreate();

    void attach(View container);

    boolean onBackPressed();

    void onFolderLoaded(boolean contentChanged, boolean isOutbox);

    /** Shown when a letter is there, enabled once it is loaded and nothing loads; none for the outbox. */
    void updateState(boolean hasMailView, boolean isMessageLoaded, boolean inProgress, boolean isOutbox);
}
