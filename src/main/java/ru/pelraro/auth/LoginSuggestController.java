package ru.pelraro.auth;

import android.content.SharedPreferences;

/**
 * Whether the login suggestion shows: the setting "login_suggest_enabled" (off by default).
 */
public class LoginSuggestController {
    static final String KEY_ENABLED = "login_suggest_enabled";

    private final LoginSuggestFragment fragment;
    private final SharedPreferences settings;

    public LoginSuggestController(LoginSuggestFragment fragment, SharedPreferences settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    public boolean shouldShow() {
        return fragment != null && settings.getBoolean(KEY_ENABLED, false);
    }

    /** Shows or hides the added suggestion as the setting says. */
    public void apply() {
        if (fragment == null || fragment.getView() == null) return;
        fragment.getView().setVisibility(shouldShow() ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
