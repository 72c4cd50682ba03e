package ru.pelraro.ui.fragments.mailbox;

import android.view.Menu;

/** Promotes a screen's new menu items. */
public final class PromoteMenuHelper {
    private PromoteMenuHelper() {
    }

    /** The menu the promoted items are in. */
    public interface MenuHolder {
        Menu getMenu();
    }

    public interface Host {
        MenuHolder createToolbarPromoteHelper();
    }
}
