/*
 * Gives the mails list a touch listener that hides the edit-mode pulsar on a move gesture while a
 * tutorial callback is set, and drops that callback once the tutorial is hidden. The listener
 * reads the field on each touch, so setting or clearing the callback takes effect without a new
 * listener.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;

/** While the edit-mode pulsar shows on the mails list, scrolling the list hides it. */
public class MailsListTutorialPresenter implements MailsListPresenter {

    private EditModeTutorialPresenter.EditModeTutorialListener callback;

    @Override
    public RecyclerView.OnItemTouchListener createTouchListener(RecyclerView recyclerView) {
        return new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (callback != null && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    callback.hidePulsar();
                }
                // Returning false never takes the gesture away from the list, so it still scrolls
                // and its rows still get their touches.
                return false;
            }
        };
    }

    @Override
    public void setTutorialCallback(EditModeTutorialPresenter.EditModeTutorialListener callback) {
        this.callback = callback;
    }

    @Override
    public void onTutorialHidden() {
        callback = null;
    }
}
