package ru.pelraro.ui.fragments.mailbox;

/**
 * Tells whether remote images in mails may load now, and one listener when that changes.
 */
public interface ImageLoadingController {
    void setListener(Listener listener);

    void removeListener(Listener listener);

    boolean isImageLoadingEnabled();

    interface Listener {
        void onImageLoadingEnabled();

        void onImageLoadingDisabled();
    }
}
