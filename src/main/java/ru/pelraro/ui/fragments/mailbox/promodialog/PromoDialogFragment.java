package ru.pelraro.ui.fragments.mailbox.promodialog;

/** A promo dialog over the mail screens. */
public final class PromoDialogFragment {
    private PromoDialogFragment() {
    }

    /** The screen under the dialog, told of the letter it shows changing. */
    public interface Listener {
        void onMessageChanged(String messageId);
    }
}
