package ru.pelraro.ui.fragments.settings;

import android.net.Uri;

/**
 * Told of the photo the camera took.
 */
public interface PhotoResultListener {
    void onPhotoTaken(Uri photo);
}
