package ru.pelraro.ui;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.CommandContextProvider;

/**
 * Base of the mail screens: the data manager, the screen last resumed, and the report of an
 * oversized saved state.
 */
public abstract class BaseMailActivity extends AnalyticActivity {

    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public static void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    public static boolean isActivityResumed(Activity activity) {
        return resumedActivity.get() == activity;
    }

    public CommonDataManager getDataManager() {
        return CommonDataManager.from(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        new AnalyzeBundleCommand(getApplicationContext(), new AnalyzeBundleCommand.Params(getClass().getSimpleName(),
                new Bundle(outState), ConfigurationRepository.from(this).getConfiguration().getTechStatConfig()))
                .execute(CommandContextProvider.getDefault());
    }
}
