package ru.pelraro.ui;

import com.my.mail.R;

/**
 * The views of the preference rows' layouts (ru.pelraro.uikit.view).
 */
public final class BottomSheetIds {
    public static final int title = R.id.title;
    public static final int summary = R.id.summary;
    public static final int checkbox = R.id.checkbox;
    public static final int switcher = R.id.switcher;

    private BottomSheetIds() {
    }
}
