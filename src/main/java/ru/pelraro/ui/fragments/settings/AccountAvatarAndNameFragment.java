package ru.pelraro.ui.fragments.settings;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * The account's avatar and name in the settings.
 */
public final class AccountAvatarAndNameFragment {
    private AccountAvatarAndNameFragment() {
    }

    /** An avatar can be set while an account is signed in. */
    public static boolean isAvatarAllowed(Context context) {
        return CommonDataManager.from(context).getActiveLogin() != null;
    }
}
