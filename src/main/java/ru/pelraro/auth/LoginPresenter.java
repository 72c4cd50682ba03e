package ru.pelraro.auth;

import android.os.Bundle;

/** Drives the login screen. */
public interface LoginPresenter {
    void onCreate(Bundle savedInstanceState);
}
