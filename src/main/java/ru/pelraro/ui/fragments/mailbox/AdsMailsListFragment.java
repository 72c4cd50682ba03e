package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.AdLocation;

/**
 * A mails list that would show ads among its letters at its location; the ad service answers with
 * no ads, so the list shows letters only.
 */
public abstract class AdsMailsListFragment extends MailsListFragment {

    protected abstract AdLocation getAdLocation();

    protected abstract String getStatisticName();
}
