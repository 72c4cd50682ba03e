package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.View;

import ru.pelraro.logic.content.AttachInformation;

/**
 * What the attachment views show of an attachment.
 */
public final class AttachAdapterUtils {
    private AttachAdapterUtils() {
    }

    public static boolean isImage(AttachInformation attach) {
        return attach.getContentType() != null && attach.getContentType().startsWith("image/");
    }

    /** A picture's preview shows in a cell that is laid out. */
    public static boolean canShowPreview(Context context, View container, AttachInformation attach) {
        return context != null && container != null && container.getWidth() > 0 && attach != null && isImage(attach);
    }
}
