package ru.pelraro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessorHolder;
import ru.pelraro.ui.fragments.settings.pin.PinLockController;

/**
 * Base of the mail screens: the data manager, the screen last resumed, and the report of an
 * oversized saved state.
 */
public abstract class BaseMailActivity extends AnalyticActivity implements ActivityResultHandler, AccessorHolder {

    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private PinLockController pinLockController;

    public static void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    public static Activity getResumedActivity() {
        return resumedActivity.get();
    }

    public static boolean isActivityResumed(Activity activity) {
        return resumedActivity.get() == activity;
    }

    /** Adds the fragment into the container view of this screen. */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public CommonDataManager getDataManager() {
        return CommonDataManager.from(getApplicationContext());
    }

    /** The accessor under which this screen's interactors reach the mail content. */
    @Override
    public InteractorAccessor getInteractorAccessor() {
        return new InteractorAccessor(getDataManager());
    }

    /** Takes the result of a dialog this screen opened; a screen handles the request codes it knows. */
    @Override
    public void onDialogResult(RequestCode code, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinLockController = new PinLockController(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResumed(this);
        // With the app's PIN set, coming back to the app asks for it
        pinLockController.checkPinRequired();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!pinLockController.onActivityResult(requestCode, resultCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pinLockController.saveState(outState);
        new AnalyzeBundleCommand(getApplicationContext(), new AnalyzeBundleCommand.Params(getClass().getSimpleName(),
                new Bundle(outState), ConfigurationRepository.from(this).getConfiguration().getTechStatConfig()))
                .execute(CommandContextProvider.getDefault());
    }
}
