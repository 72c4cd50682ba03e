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

    /**
     * Writes the display settings' defaults where nothing is set yet (snippets and avatars shown
     * in the mails list).
     */
    public static void applyDefaults(Context context, boolean readAgain) {
        if (context == null) {
            return;
        }
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        for (String key : new String[]{"prefs_key_appearance_snippets", "prefs_key_appearance_avatar"}) {
            if (!prefs.contains(key)) {
                editor.putBoolean(key, true);
            }
        }
        editor.apply();
    }

    /** Whether the mails list shows large avatars (the appearance setting; small by default). */
    public static boolean isLargeAvatars(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefs_key_appearance_large_avatars", false);
    }

    /** How the toolbar moves with the content: animated (1, the default) or at once (0). */
    public static int getAnimationMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("prefs_key_animation_mode", 1);
    }
}
