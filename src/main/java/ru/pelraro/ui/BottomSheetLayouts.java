package ru.pelraro.ui;

import com.my.mail.R;

/**
 * The layouts of the preference rows (ru.pelraro.uikit.view).
 */
public final class BottomSheetLayouts {
    public static final int checkboxPreferenceView = R.layout.checkbox_preference_view;
    public static final int switchPreferenceView = R.layout.switch_preference_view;

    private BottomSheetLayouts() {
    }
}
