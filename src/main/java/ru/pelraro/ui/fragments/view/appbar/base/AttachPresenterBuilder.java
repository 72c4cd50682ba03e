package ru.pelraro.ui.fragments.view.appbar.base;

import android.content.Context;

import com.my.mail.R;

import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration;

/**
 * Builds the configuration of a screen's toolbar from the app's theme (its colours).
 */
public class AttachPresenterBuilder {
    private final Context context;

    public AttachPresenterBuilder(Context context) {
        this.context = context;
    }

    public ToolbarConfiguration build() {
        return new ToolbarConfiguration(context.getResources().getColor(R.color.reading_toolbar_background, null),
                context.getResources().getColor(R.color.reading_toolbar_text, null), 0, 0);
    }
}
