package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where saved attachments go: the app's downloads directory (its files directory when there is no
 * external storage).
 */
public final class DownloadDirectory {
    private DownloadDirectory() {
    }

    public static Uri resolve(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return Uri.fromFile(dir);
    }
}
