package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachParams;

/**
 * The file picker of a letter being written: runs an attach action (a source the user chose), and
 * hands the files that come back, or that an intent shared into the app, to its callbacks.
 */
public class FilePicker extends Fragment {

    private final AttachParams attachParams;
    private final Callbacks callbacks;
    private final Configuration configuration;
    private final Settings settings;

    public FilePicker(AttachParams attachParams, Callbacks callbacks, Configuration configuration, Settings settings) {
        this.attachParams = attachParams;
        this.callbacks = callbacks;
        this.configuration = configuration;
        this.settings = settings;
    }

    /** Told of the files picked. */
    public interface Callbacks {
        void onFilesPicked(List<Uri> files);
    }

    /** How the picker is laid out. */
    public static class Configuration {
    }

    /** The picker's settings. */
    public static class Settings {
    }

    /** One way to get files (starts the screen that picks them). */
    public interface AttachAction {
        void execute();
    }

    /** Runs the action, or takes the files the intent carries. */
    public void handleAttach(Intent intent, AttachAction action) {
        if (action != null) {
            action.execute();
        }
        if (intent != null) {
            deliver(filesOf(intent));
        }
    }

    /** The result of a picking screen started by an attach action. */
    public boolean onAttachResult(RequestCode requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_ATTACH_FROM_ANOTHER_APP:
            case GET_ATTACH_FROM_CLOUD:
            case GET_ATTACH_FROM_MINI_CLOUD:
            case GET_ATTACH_FROM_FILE_BROWSER:
            case GET_ATTACH_FROM_GALLERY_BROWSER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    deliver(filesOf(data));
                }
                return true;
            default:
                return false;
        }
    }

    private void deliver(List<Uri> files) {
        if (!files.isEmpty()) {
            callbacks.onFilesPicked(files);
        }
    }

    /** The files of a shared or picked intent: its stream(s), clip items or data. */
    static List<Uri> filesOf(Intent intent) {
        List<Uri> files = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null) files.addAll(streams);
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            files.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        ClipData clip = intent.getClipData();
        if (files.isEmpty() && clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) files.add(clip.getItemAt(i).getUri());
            }
        }
        if (files.isEmpty() && intent.getData() != null) {
            files.add(intent.getData());
        }
        return files;
    }
}
