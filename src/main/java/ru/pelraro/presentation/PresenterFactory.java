/*
 * Builds the smart reply presenter of a mail plate; Default keeps the given context and hands each
 * new presenter the data manager taken from that context, along with the caller's listener.
 */
package ru.pelraro.presentation;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyListener;
import ru.pelraro.ui.fragments.mailbox.fastreply.SmartReplyPresenter;

/**
 * Makes the presenters of the mail plates.
 */
public interface PresenterFactory {
    SmartReplyPresenter createSmartReplyPresenter(FastReplyListener.SmartReplyListener listener);

    /** The presenters over the app's mail data. */
    class Default implements PresenterFactory {
        private final Context context;

        public Default(Context context) {
            this.context = context;
        }

        @Override
        public SmartReplyPresenter createSmartReplyPresenter(FastReplyListener.SmartReplyListener listener) {
            // Each call makes a new presenter, and nothing is kept between calls.
            return new SmartReplyPresenter(CommonDataManager.from(context), listener);
        }
    }
}
