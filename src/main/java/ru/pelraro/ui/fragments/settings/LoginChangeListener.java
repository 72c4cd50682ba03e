package ru.pelraro.ui.fragments.settings;

import android.content.SharedPreferences;

/**
 * Hears which account's settings changed: the preference keys of an account end with its login
 * (prefix + name + "_value_" + login), and onLoginChanged gets that login, underscores and all.
 */
public abstract class LoginChangeListener<T> extends OwnerPreferenceListener<T> {

    private static final String PREFIX = "prefs_key_";
    private static final String VALUE = "_value_";

    protected LoginChangeListener(T owner) {
        super(owner);
    }

    protected abstract void onLoginChanged(String changedLogin);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null || !key.startsWith(PREFIX)) {
            return;
        }
        int at = key.indexOf('@');
        int value = key.indexOf(VALUE);
        if (at < 0 || value < 0) {
            return;
        }
        onLoginChanged(key.substring(value + VALUE.length()));
    }
}
