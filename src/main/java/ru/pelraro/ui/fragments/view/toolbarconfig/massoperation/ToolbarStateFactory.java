/*
 * Lets code outside this package create a toolbar state, whose constructor is package-private.
 */
package ru.pelraro.ui.fragments.view.toolbarconfig.massoperation;

import ru.pelraro.data.entities.MailBoxFolder;

public final class ToolbarStateFactory {

    private ToolbarStateFactory() {
    }

    public static ToolbarState create(MailBoxFolder folder) {
        return new ToolbarState(folder);
    }
}
