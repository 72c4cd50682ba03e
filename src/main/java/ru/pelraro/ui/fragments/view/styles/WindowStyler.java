package ru.pelraro.ui.fragments.view.styles;

import android.app.Activity;

import com.my.mail.R;

/** Colours a screen's window as the app's theme says (the status bar under the toolbar). */
public final class WindowStyler {
    private WindowStyler() {
    }

    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.reading_toolbar_background, null));
    }
}
