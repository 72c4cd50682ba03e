package ru.pelraro.ui.fragments.mailbox.plates.mailslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.logic.content.MailThreadItem;

/**
 * A plate shown under a letter of a list: it says which letter it is for and binds itself into
 * the letter's container.
 */
public abstract class MailsListPlateBase {
    private final Context context;

    public MailsListPlateBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** A view of this plate kept from an earlier bind; none is kept, so each bind inflates its own. */
    protected View getCachedView(String tag) {
        return null;
    }

    public abstract String getPlateTag();

    public abstract <T extends MailThreadItem<?>> boolean isForMessage(T message);

    public abstract <T extends MailThreadItem<?>> MailsListPlatesDelegate.PlateInfo bindMessage(T message,
            ViewGroup container, MailsListPlatesDelegate.Callback delegate);
}
