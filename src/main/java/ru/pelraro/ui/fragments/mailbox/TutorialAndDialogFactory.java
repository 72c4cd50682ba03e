/*
 * Factory for the tutorial presenter, welcome view, bonus dialog and file picker that mailbox
 * screens show, so each can be supplied by an implementation.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelraro.ui.auth.welcome.WelcomeView;
import ru.pelraro.ui.bonus.dialog.BonusDialog;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePicker;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachParams;
import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;
import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks.EditModeTutorialProvider;
import ru.pelraro.ui.fragments.tutorial.TutorialDelegateHost;

public interface TutorialAndDialogFactory {
    /**
     * May return null, so callers must cope with having no tutorial presenter; the delegate host
     * may also be null.
     */
    @Nullable
    EditModeTutorialPresenter createTutorial(@NonNull EditModeTutorialPresenter.EditModeTutorialListener listener, @NonNull EditModeTutorialProvider tutorialProvider, @Nullable TutorialDelegateHost tutorialDelegateHost);

    @NonNull
    WelcomeView createWelcomeView(WelcomeView.Args args, Context context);

    @NonNull
    BonusDialog createBonusDialog(BonusDialog.Args args, Context context);

    /**
     * Takes both a FilePicker Configuration and a Settings object alongside the attach parameters
     * and callbacks, and must return a non-null picker.
     */
    @NonNull
    FilePicker createFilePickerFragment(AttachParams attachParams,
                                        FilePicker.Callbacks callbacks,
                                        FilePicker.Configuration configuration,
                                        FilePicker.Settings config);
}
