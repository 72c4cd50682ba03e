/*
 * Joins an attachment's content type and its size, shortened by the platform's file-size
 * formatter, with a comma between them.
 */
package ru.pelraro.ui.fragments.view.attachment.presenter;

import android.content.Context;
import android.text.format.Formatter;

import ru.pelraro.logic.content.AttachInformation;

/**
 * Words for an attachment: its type and size.
 */
public class AttachPresenter {
    private final Context context;

    /**
     * Package-private, so screens obtain it through the builder.
     */
    AttachPresenter(Context context) {
        this.context = context;
    }

    public String describe(AttachInformation attach) {
        return attach.getContentType() + ", " + Formatter.formatShortFileSize(context, attach.getSize());
    }
}
