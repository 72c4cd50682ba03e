/*
 * Exposes the layout resource id of the mini app bind screen.
 */
package ru.pelraro.miniapp.bind;

import com.my.mail.R;

public final class MiniappLayoutIds {
    public static final int bindLayoutId;

    static {
        bindLayoutId = R.layout.mini_app_bind_layout;
    }
}
