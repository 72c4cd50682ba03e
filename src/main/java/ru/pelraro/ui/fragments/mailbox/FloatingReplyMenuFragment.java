package ru.pelraro.ui.fragments.mailbox;

import com.my.mail.R;

/** The reply menu over the letters (narrow screens). */
public class FloatingReplyMenuFragment extends BaseReplyMenuFragment {
    @Override
    public Mode getMode() {
        return Mode.FLOATING_ACTION_BUTTON;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reply_menu_floating;
    }
}
