package ru.pelraro.ui.fragments.settings;

import android.content.SharedPreferences;

/**
 * Hears which account's settings changed: the preference keys of an account end with its login
 * (prefix + login), and onLoginChanged gets that login.
 */
public abstract class LoginChangeListener<T> extends OwnerPreferenceListener<T> {

    private static final String PREFIX = "prefs_key_";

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
        if (at < 0) {
            return;
        }
        int start = key.lastIndexOf('_', at) + 1;
        onLoginChanged(key.substring(start));
    }
}
