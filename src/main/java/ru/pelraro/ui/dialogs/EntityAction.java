package ru.pelraro.ui.dialogs;

import ru.pelraro.ui.RequestCode;

/** What an editor screen did to letters, by the request code it was started with. */
public enum EntityAction {
    MOVE(RequestCode.MOVE_MAIL);

    private final RequestCode requestCode;

    EntityAction(RequestCode requestCode) {
        this.requestCode = requestCode;
    }

    /** The action of the request code, or null for a code no editor has. */
    public static EntityAction from(RequestCode requestCode) {
        for (EntityAction action : values()) {
            if (action.requestCode == requestCode) return action;
        }
        return null;
    }
}
