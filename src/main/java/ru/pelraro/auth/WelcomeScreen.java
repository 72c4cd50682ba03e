package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

/** The welcome step of the login screen. */
public interface WelcomeScreen {
    interface Host {
        Fragment getWelcomeFragment();

        /** Starts the login over from the service choice. */
        void reloadLogin();
    }
}
