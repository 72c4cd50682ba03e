package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach;

import android.content.Intent;

import java.io.Serializable;

/**
 * The ways a letter being written gets attachments: a camera photo, a file from another app, the
 * cloud, the file browser, the media browser, a money transfer, and files shared into the app.
 */
public interface AttachHandler {
    void attachFromCamera();

    void attachFromGallery();

    void attachMoney(String account, String description);

    void attachFromGalleryItems(Serializable serializableExtra);

    void attachFromFileBrowser();

    void attachFromCloud();

    void attachIntent(Intent intent);
}
