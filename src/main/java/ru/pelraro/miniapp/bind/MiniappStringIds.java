/*
 * Holds the string resource ids for the messages shown when binding or unbinding succeeds or
 * fails. They are assigned once, in a static initializer, from the app's resource class.
 */
package ru.pelraro.miniapp.bind;

import com.my.mail.R;

public final class MiniappStringIds {
    public static final int bindErrorTextId;
    public static final int bindSuccessTextId;
    public static final int unbindErrorTextId;
    public static final int unbindSuccessTextId;

    static {
        bindErrorTextId = R.string.mapp_bind_error_text;
        bindSuccessTextId = R.string.mapp_bind_success_text;
        unbindErrorTextId = R.string.mapp_unbind_error_text;
        unbindSuccessTextId = R.string.mapp_unbind_success_text;
    }
}
