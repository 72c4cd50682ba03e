package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate;

/**
 * The plates' part of a mails list: the fragment the plates open their screens from, and their
 * listener. The plates themselves (smart replies, fines) are bound by their own presenters; the
 * list tells this part of its lifecycle (resume, results, account checks, password changes) and
 * it hands them to the listener as a change of the plates.
 */
public class MailsListPlates implements MailsListPlatesDelegate {

    private Fragment fragment;
    private MailsListFragment.PlateListener listener;

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setPlateListener(MailsListFragment.PlateListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        notifyChanged();
    }

    public void onActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        notifyChanged();
    }

    public void checkAccount() {
        notifyChanged();
    }

    public void onPasswordStateChanged() {
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null && fragment != null && fragment.isAdded()) {
            listener.onPlateChanged();
        }
    }
}
