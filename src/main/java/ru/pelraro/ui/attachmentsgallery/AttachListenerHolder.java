/*
 * Registers a listener notified when attachments become ready or are cleared.
 */
package ru.pelraro.ui.attachmentsgallery;

interface AttachListenerHolder {

    interface AttachListener {

        void onAttachesReady();

        void onAttachesCleared();

    }

    void setListener(AttachListener listener);

}
