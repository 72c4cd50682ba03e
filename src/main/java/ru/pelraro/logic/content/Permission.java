package ru.pelraro.logic.content;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.my.mail.R;

/**
 * A runtime permission a job asks for, with the words that tell the user why.
 */
public enum Permission {
    CAMERA(android.Manifest.permission.CAMERA, R.string.mails_permission_camera),
    WRITE_EXTERNAL_STORAGE(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.reading_permission_storage);

    private final String name;
    private final int description;

    Permission(String name, int description) {
        this.name = name;
        this.description = description;
    }

    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the system would not show the request again (asked before and refused for good). */
    public boolean cannotBeRequested(Activity activity) {
        return !isGranted(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
    }

    /** True while the permission is not granted (it is asked for before the job runs). */
    public boolean shouldBeRequested(Activity activity) {
        return !isGranted(activity);
    }

    public void request(Activity activity, ru.pelraro.ui.RequestCode requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode.id());
    }

    public int getDescription() {
        return description;
    }
}
