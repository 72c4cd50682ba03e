/*
 * Exposes the bind button's view id from the app's resource class.
 */
package ru.pelraro.miniapp.bind;

import com.my.mail.R;

public final class MiniappBindIds {
    public static final int bindButtonId;

    static {
        bindButtonId = R.id.bindButton;
    }
}
