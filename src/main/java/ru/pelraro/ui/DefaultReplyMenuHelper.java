/*
 * Stores the last folder and letter flags and, on every lifecycle or state call, pushes one
 * derived menu state to the fragment. With a null fragment each call does nothing beyond storing
 * those flags.
 */
package ru.pelraro.ui;

import android.view.View;

import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;

/** The reply menu helper over a reply menu fragment (none: nothing to keep in step). */
public class DefaultReplyMenuHelper implements ReplyMenuHelper {
    private final BaseReplyMenuFragment fragment;
    private boolean hasMailView;
    private boolean loaded;
    private boolean inProgress;
    private boolean outbox;

    public DefaultReplyMenuHelper(BaseReplyMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        apply();
    }

    @Override
    public void reset() {
        if (fragment != null) fragment.closeFastReply();
    }

    @Override
    public void update() {
        apply();
    }

    @Override
    public void onCreate() {
        apply();
    }

    @Override
    public void attach(View container) {
        apply();
    }

    @Override
    public boolean onBackPressed() {
        return fragment != null && fragment.onBackPressed();
    }

    @Override
    public void onFolderLoaded(boolean contentChanged, boolean isOutbox) {
        outbox = isOutbox;
        apply();
    }

    @Override
    public void updateState(boolean hasMailView, boolean isMessageLoaded, boolean inProgress, boolean isOutbox) {
        this.hasMailView = hasMailView;
        this.loaded = isMessageLoaded;
        this.inProgress = inProgress;
        this.outbox = isOutbox;
        apply();
    }

    private void apply() {
        if (fragment != null) {
            // The first value is true unless the folder is the outbox. The second depends on
            // hasMailView: with a mail view it needs the letter loaded and nothing in progress, so
            // hasMailView=true and loaded=false give false; without a mail view only inProgress
            // counts.
            fragment.setMenuState(!outbox, hasMailView ? loaded && !inProgress : !inProgress);
        }
    }
}
