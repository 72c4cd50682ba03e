/*
 * Creates the edit-mode tutorial presenter, and creates the welcome view, bonus dialog and file
 * picker by calling their constructors with the given arguments. The factory keeps the application
 * context, and Presenter uses it to read configuration and the tutorial manager. Presenter ignores
 * the tutorial provider and the delegate host. It remembers the last tutorial type it reported, so
 * a repeated state is not reported twice, and it stops reporting once onDestroy clears the
 * listener.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.ui.auth.welcome.WelcomeView;
import ru.pelraro.ui.bonus.dialog.BonusDialog;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePicker;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.attach.AttachParams;
import ru.pelraro.ui.fragments.tutorial.EditModeTutorialPresenter;
import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks.EditModeTutorialProvider;
import ru.pelraro.ui.fragments.tutorial.TutorialDelegateHost;
import ru.pelraro.ui.fragments.tutorial.TutorialManager;

/** The app's TutorialAndDialogFactory (registered in the Locator). */
public class DefaultTutorialAndDialogFactory implements TutorialAndDialogFactory {
    private final Context context;

    public DefaultTutorialAndDialogFactory(Context context) {
        // Stores the application context, so the factory does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Nullable
    @Override
    public EditModeTutorialPresenter createTutorial(@NonNull EditModeTutorialPresenter.EditModeTutorialListener listener,
                                                    @NonNull EditModeTutorialProvider tutorialProvider,
                                                    @Nullable TutorialDelegateHost tutorialDelegateHost) {
        // Returns a new Presenter on every call, so the result is not null despite @Nullable;
        // tutorialProvider and tutorialDelegateHost are not passed on.
        return new Presenter(context, listener);
    }

    @NonNull
    @Override
    public WelcomeView createWelcomeView(WelcomeView.Args args, Context context) {
        // The welcome view, bonus dialog and file picker use the context passed in, not the stored
        // application context.
        return new WelcomeView(context, args);
    }

    @NonNull
    @Override
    public BonusDialog createBonusDialog(BonusDialog.Args args, Context context) {
        return new BonusDialog(context, args);
    }

    @NonNull
    @Override
    public FilePicker createFilePickerFragment(AttachParams attachParams, FilePicker.Callbacks callbacks,
                                               FilePicker.Configuration configuration, FilePicker.Settings config) {
        return new FilePicker(attachParams, callbacks, configuration, config);
    }

    /**
     * Shows the edit-mode tutorial once in the form the list's state asks for, moving it when the
     * state changes; with the list tutorial, the quick actions tutorial while the configuration has
     * it on and it is still needed.
     */
    private static class Presenter implements EditModeTutorialPresenter {
        private final Context context;
        private EditModeTutorialPresenter.EditModeTutorialListener listener;
        /**
         * Null until the first report, then compared with each new state so repeats are skipped.
         */
        private Configuration.EditModeTutorialType shown;

        Presenter(Context context, EditModeTutorialPresenter.EditModeTutorialListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onListTutorialState() {
            // The LIST report is deduplicated, but the quick actions check below is not: each call
            // can ask for the quick actions tutorial again while all its conditions hold.
            show(Configuration.EditModeTutorialType.LIST);
            Configuration.QuickActionsTutorial quickActions =
                    ConfigurationRepository.from(context).getConfiguration().getQuickActionsTutorial();
            // All four must hold: a listener is present, the configuration has a quick actions
            // tutorial, that tutorial is enabled, and the tutorial manager says it is still
            // needed.
            if (listener != null && quickActions != null && quickActions.isEnabled()
                    && TutorialManager.from(context).isQuickActionsTutorialNeeded()) {
                listener.showQuickActionsTutorial(quickActions.getDesignName());
            }
        }

        @Override
        public void onSlideTutorialState() {
            show(Configuration.EditModeTutorialType.SLIDE);
        }

        private void show(Configuration.EditModeTutorialType type) {
            // Only the last type is kept. For example, the states LIST, LIST, SLIDE, LIST report
            // LIST, SLIDE, LIST.
            if (listener == null || shown == type) {
                return;
            }
            shown = type;
            listener.onEditModeTutorialShown(type);
        }

        @Override
        public void onDestroy() {
            // After this, show and the quick actions check both do nothing.
            listener = null;
        }

        @Override
        public void onSaveState(Bundle outState) {
        }
    }
}
