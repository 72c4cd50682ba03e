/*
 * Exposes a CustomToolbar's menu as PromoteMenuHelper's MenuHolder, and answers null when built
 * without a toolbar.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.mailbox.PromoteMenuHelper;

/** Promotes menu items in the screen's toolbar. */
public class ToolbarPromoteHelper implements PromoteMenuHelper.MenuHolder {
    private final CustomToolbar toolbar;

    public ToolbarPromoteHelper(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public android.view.Menu getMenu() {
        return toolbar == null ? null : toolbar.getMenu();
    }
}
