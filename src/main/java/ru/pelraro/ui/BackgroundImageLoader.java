package ru.pelraro.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Fills a screen's background picture view. The app ships no background picture, so the view
 * shows the placeholder colour it is given.
 */
public class BackgroundImageLoader {
    private final Activity activity;
    private final ImageView view;
    private final int placeholderColor;

    private BackgroundImageLoader(Activity activity, ImageView view, @ColorRes int placeholderColor) {
        this.activity = activity;
        this.view = view;
        this.placeholderColor = placeholderColor;
    }

    public static BackgroundImageLoader from(Activity activity, ImageView view, @ColorRes int placeholderColor) {
        return new BackgroundImageLoader(activity, view, placeholderColor);
    }

    public void load() {
        view.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, placeholderColor)));
    }
}
