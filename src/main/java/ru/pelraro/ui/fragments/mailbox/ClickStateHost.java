package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

/**
 * A list row's views and the listeners they take.
 */
public interface ClickStateHost {
    View getMainView();

    View getSecondaryView();

    View getExtraView();

    View getAdditionalView();

    ListenerProvider getListenerProvider();

    interface ListenerProvider {
        View.OnClickListener getMainClickListener();
    }
}
