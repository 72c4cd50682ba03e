package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import ru.pelraro.ui.AnalyticActivity;

/**
 * Base of the settings screens; holds the display settings that every screen applies.
 */
public abstract class BaseSettingsActivity extends AnalyticActivity {

    /**
     * The orientation chosen in the settings, unspecified (follow the device) by default.
     */
    public static int getScreenOrientation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("prefs_key_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
