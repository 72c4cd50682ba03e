package ru.pelraro.auth;

import android.os.Bundle;

/**
 * On a fresh start shows the service choice (unless the intent skips it) and acts on the intent;
 * after a restore the fragment manager has the screen back already.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginScreenHost host;
    private final ScreenNameProvider view;

    public LoginPresenterImpl(LoginScreenHost host, ScreenNameProvider view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) return;
        host.showServiceChooserIfNeeded();
        host.handleIntent(host.getIntent());
    }

    public String getScreenName() {
        return view.getScreenName();
    }
}
