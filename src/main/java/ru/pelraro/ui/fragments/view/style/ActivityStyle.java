package ru.pelraro.ui.fragments.view.style;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Paints a screen's status bar with its theme's dark primary colour.
 */
public final class ActivityStyle {
    private ActivityStyle() {
    }

    public static void apply(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(com.my.mail.R.attr.colorPrimaryDark, value, true)) {
            activity.getWindow().setStatusBarColor(value.data);
        }
    }
}
