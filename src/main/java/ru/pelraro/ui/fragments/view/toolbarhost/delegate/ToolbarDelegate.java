package ru.pelraro.ui.fragments.view.toolbarhost.delegate;

import android.view.Menu;
import android.view.MenuInflater;

/**
 * The host's toolbar as a screen styles it (the portal host's). Only the members the mails list
 * calls are here; the rest comes with the portal.
 */
public interface ToolbarDelegate {

    /** The toolbar's look for the mails list's custom views. */
    interface Style {
        int getCustomViewLayout();

        int getSpinnerIconColor();

        int getSearchIconRes();

        int getSearchIconColor();

        int getFolderNameColor();
    }

    Style getStyle();

    void invalidateStyle();

    void applyStyle();

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
}
