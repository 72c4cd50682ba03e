/*
 * Supplies the login screen's fragments. The chooser and the suggestion each get their own class.
 * Every service step (bind, Google, Microsoft, Mycom or a named service) gets a new
 * MailServiceLoginFragment, so all services share one form.
 */
package ru.pelraro.auth;

import androidx.fragment.app.Fragment;

/**
 * The app's login screen: every mail service signs in with the login form, the choice comes first.
 */
public class MailLoginActivity extends LoginActivity {

    @Override
    protected Fragment createBindFragment() {
        return new MailServiceLoginFragment();
    }

    @Override
    protected Fragment createGoogleFragment() {
        return new MailServiceLoginFragment();
    }

    /**
     * The service string does not change which fragment is created.
     */
    @Override
    protected Fragment createServiceFragment(String service) {
        return new MailServiceLoginFragment();
    }

    @Override
    protected LoginSuggestFragment createLoginSuggestFragment() {
        return new LoginSuggestFragment();
    }

    @Override
    protected Fragment createMicrosoftFragment() {
        return new MailServiceLoginFragment();
    }

    @Override
    protected Fragment createMycomFragment() {
        return new MailServiceLoginFragment();
    }

    @Override
    protected ServiceChooserFragment createServiceChooserFragment() {
        return new ServiceChooserFragment();
    }
}
