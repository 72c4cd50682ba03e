package ru.pelraro.auth;

import android.content.Intent;

/** The login screen as its presenter drives it. */
public interface LoginScreenHost {
    Intent getIntent();

    void handleIntent(Intent intent);

    boolean showServiceChooserIfNeeded();

    boolean isStateSaveAllowed();
}
