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
    CAMERA(android.Manifest.permission.CAMERA, R.string.mails_permission_camera);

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

    public int getDescription() {
        return description;
    }
}
