package ru.pelraro.ui.presentation;

import ru.pelraro.logic.content.Permission;

/** The presenter of a letter's plate in the mails list. */
public interface PlatePresenter {

    /** Whether a plate's action must ask for a permission first. */
    interface PermissionResolver {
        boolean isPermissionRequired(Permission permission);
    }
}
