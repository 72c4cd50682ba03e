/*
 * Shows a decoded preview bitmap in the wrapped image view. ImageLoader calls it on the main
 * thread with a null transition, and the transition is never read.
 */
package ru.pelraro.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a loaded preview into its image view.
 */
public class PreviewImageTarget {
    private final ImageView view;

    public PreviewImageTarget(ImageView view) {
        this.view = view;
    }

    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        view.setImageBitmap(resource);
    }
}
