package ru.pelraro.ui.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

import ru.pelraro.ui.RequestCode;

/**
 * Takes a photo with the camera app into a file of the app's cache; the fragment that asked hands
 * the camera's result to onResult, and the listener gets the photo. A photo may also become the
 * account's avatar when that is allowed.
 */
public class GetPhotoFromCamera {
    private static final String KEY_PHOTO = "camera_photo_uri";
    private final boolean avatarAllowed;

    public GetPhotoFromCamera(boolean avatarAllowed) {
        this.avatarAllowed = avatarAllowed;
    }

    public boolean isAvatarAllowed() {
        return avatarAllowed;
    }

    public void getPhoto(Fragment fragment, PhotoResultListener listener) {
        Context context = fragment.requireContext();
        File dir = new File(context.getCacheDir(), "attachments/camera");
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".attachments", file);
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putParcelable(KEY_PHOTO, uri);
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, RequestCode.TAKE_PHOTO.id());
    }

    /** The camera's result: the listener gets the photo when one was taken. */
    public static void onResult(Fragment fragment, int resultCode, PhotoResultListener listener) {
        Bundle args = fragment.getArguments();
        Uri uri = args == null ? null : args.getParcelable(KEY_PHOTO);
        if (resultCode == Activity.RESULT_OK && uri != null) {
            args.remove(KEY_PHOTO);
            listener.onPhotoTaken(uri);
        }
    }
}
