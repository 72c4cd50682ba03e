package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import androidx.fragment.app.Fragment;

import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachParams;

/** The file picker's fragment, built by the TutorialAndDialogFactory. */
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
    }

    /** How the picker is laid out. */
    public static class Configuration {
    }

    /** The picker's settings. */
    public static class Settings {
    }
}
