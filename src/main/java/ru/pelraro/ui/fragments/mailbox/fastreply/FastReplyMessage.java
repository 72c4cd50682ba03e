/*
 * Sends a smart-reply analytics event for each of three user actions, labelled Clicked, EditOpened
 * or Sent, together with the three flags fixed at construction.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply;

import android.content.Context;

import ru.pelraro.analytics.MailAppDependencies;

/**
 * Reports the taps on the smart replies of one load, with that load's stage and default flags.
 */
public class FastReplyMessage implements FastReplyPresenter {
    private final Context context;
    private final boolean stage;
    private final boolean isDefault;
    private final boolean fromThread;

    public FastReplyMessage(Context context, boolean stage, boolean isDefault, boolean fromThread) {
        this.context = context;
        this.stage = stage;
        this.isDefault = isDefault;
        this.fromThread = fromThread;
    }

    /**
     * Every report goes through here, so all events from one instance carry the same three flags.
     */
    private void track(String action) {
        MailAppDependencies.analytics(context).smartReplyAction(action, stage, isDefault, fromThread);
    }

    @Override
    public void onReplyClicked() {
        track("Clicked");
    }

    @Override
    public void onEditOpened() {
        track("EditOpened");
    }

    @Override
    public void onReplySent() {
        track("Sent");
    }
}
