package ru.pelraro.ui.fragments.mailbox;

import com.my.mail.R;

/** The reply menu as a line under the letter (wide screens). */
public class BottomLineReplyMenuFragment extends BaseReplyMenuFragment {
    @Override
    public Mode getMode() {
        return Mode.BOTTOM_LINE;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reply_menu_bottom_line;
    }
}
