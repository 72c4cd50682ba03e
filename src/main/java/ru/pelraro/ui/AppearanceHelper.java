package ru.pelraro.ui;

import android.app.Activity;
import android.content.SharedPreferences;

import ru.pelraro.config.Configuration;

/**
 * Puts the configuration's mails list look into the settings where the user chose nothing yet
 * (snippets and avatars shown or not).
 */
public final class AppearanceHelper {

    public static final String KEY_SNIPPETS = "prefs_key_appearance_snippets";
    public static final String KEY_AVATAR = "prefs_key_appearance_avatar";

    private AppearanceHelper() {
    }

    public static void apply(Activity activity, SharedPreferences prefs, Configuration.AppearanceConfig config) {
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_SNIPPETS)) {
            editor.putBoolean(KEY_SNIPPETS, config.isSnippetsShown());
        }
        if (!prefs.contains(KEY_AVATAR)) {
            editor.putBoolean(KEY_AVATAR, config.isAvatarsShown());
        }
        editor.apply();
    }
}
