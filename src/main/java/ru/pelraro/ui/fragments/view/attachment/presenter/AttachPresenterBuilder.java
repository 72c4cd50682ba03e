/*
 * Creates an attachment presenter that keeps the application context of the given context rather
 * than the screen's own context.
 */
package ru.pelraro.ui.fragments.view.attachment.presenter;

import android.content.Context;

/**
 * Builds the attachment presenter of a screen.
 */
public class AttachPresenterBuilder {
    private final Context context;

    public AttachPresenterBuilder(Context context) {
        this.context = context;
    }

    public AttachPresenter build() {
        return new AttachPresenter(context.getApplicationContext());
    }
}
